package javax.microedition.rms;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import j2me.J2meTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(J2meTestRunner.class)
public class RecordStoreTest {
	@Test
	public void recordSurvivesCloseAndReopen() throws Exception {
		RecordStore.setBaseDir(new File(RuntimeEnvironment.getApplication().getFilesDir(), "rms"));
		try {
			RecordStore.openRecordStore("RMS_SJL_ROL_SG", false);
			fail("absent store opened without create");
		} catch (RecordStoreNotFoundException e) {
		}
		RecordStore rs = RecordStore.openRecordStore("RMS_SJL_ROL_SG", true);
		assertEquals(1, rs.addRecord(new byte[] {0}, 0, 1));
		assertEquals(2, rs.addRecord(new byte[] {0}, 0, 1));
		rs.setRecord(2, new byte[] {9, 1, 2, 3}, 1, 3);
		rs.closeRecordStore();

		rs = RecordStore.openRecordStore("RMS_SJL_ROL_SG", false);
		assertEquals(2, rs.getNumRecords());
		assertArrayEquals(new byte[] {0}, rs.getRecord(1));
		assertArrayEquals(new byte[] {1, 2, 3}, rs.getRecord(2));
		rs.getRecord(2)[0] = 7;
		assertEquals(1, rs.getRecord(2)[0]);
		rs.closeRecordStore();
	}
}
