/*
 * Reads a JSON asset into a PaymentCfgData tree: app-level strings, then numbered charge points,
 * each with its own numbered usable charge types, then numbered charge types with their ids and
 * keys. Counts are stored as strings and parsed to drive loops over keys with the suffixes 1 to N.
 * Each parsed object goes into a map under the same key it was read from. A JSONException stops
 * parsing but still returns the partly filled object; any other exception returns null.
 */
package com.telrelix.PaymentSdkV2;

import android.app.Activity;
import android.util.Log;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentRdJson extends PaymentRdCfgImp {

	private String TAG = "PaymentRdJson";
	
	public PaymentRdJson() {
		super();
	}
		
	@Override
	public PaymentCfgData readCfgFile(String cfgFileName, Activity actContext) {
		PaymentCfgData tmpCfgData = new PaymentCfgData();
	
		try {
			InputStream ins;
			ins = actContext.getAssets().open(cfgFileName);
			// The buffer is sized from available() and filled by one read call, so the asset is
			// expected to arrive in that single read.
			int size = ins.available();
			byte[] buf = new byte[size];
			ins.read(buf);
			ins.close();
			// Decodes with the platform default charset.
			String objString = new String(buf);
			objString.trim();
            JSONObject jsonObjAll;
			jsonObjAll = new JSONObject(objString.trim());
			jsonObjAll.toString();
			 
			// getString throws JSONException when a key is missing, which ends parsing with the
			// earlier fields filled and the later ones left as PaymentCfgData initialised them.
			tmpCfgData.mAppName = new String(jsonObjAll.getString("appname"));
			tmpCfgData.mAppId = new String(jsonObjAll.getString("appid"));
			tmpCfgData.mAppDscrpt = new String(jsonObjAll.getString("appdescription"));
			tmpCfgData.mCfgDataReverse1 = new String(jsonObjAll.getString("reserve1"));
			tmpCfgData.mCfgDataReverse2 = new String(jsonObjAll.getString("reserve2"));
			tmpCfgData.mCfgDataReverse3 = new String(jsonObjAll.getString("reserve3"));
			tmpCfgData.mCfgDataReverse4 = new String(jsonObjAll.getString("reserve4"));
			JSONObject jsonObjCharges = jsonObjAll.getJSONObject("charges");
			// The nested types are inner classes, so each one is created through the tmpCfgData
			// instance.
			tmpCfgData.mCharges = tmpCfgData.new PaymentCharges();
			tmpCfgData.mCharges.mChargesNum = new String(jsonObjCharges.getString("charge_point_num"));
			// The count string is parsed again on every loop test; a non-numeric count throws
			// NumberFormatException, which reaches the generic catch and yields null. With
			// charge_point_num "2", charge_point1 and charge_point2 are read.
			for(int i=0; i< Integer.parseInt(tmpCfgData.mCharges.mChargesNum); i++){	//the price pt
				PaymentCfgData.PaymentOneCgPt tmpOneCgPt;
				tmpOneCgPt = tmpCfgData.new PaymentOneCgPt();
				JSONObject tmpObjChgPoint = jsonObjCharges.getJSONObject("charge_point" + (i+1));
				tmpOneCgPt.mOneCgPtDescript = new String(tmpObjChgPoint.getString("point_description"));
				tmpOneCgPt.mOneCgPtUseableTypeNum = new String(tmpObjChgPoint.getString("cur_point_charge_type_num"));
				tmpOneCgPt.mOneCgPtReverse1 = new String(tmpObjChgPoint.getString("reserve1"));
				tmpOneCgPt.mOneCgPtReverse2 = new String(tmpObjChgPoint.getString("reserve2"));
				tmpOneCgPt.mOneCgPtReverse3 = new String(tmpObjChgPoint.getString("reserve3"));
				tmpOneCgPt.mOneCgPtReverse4 = new String(tmpObjChgPoint.getString("reserve4"));
				tmpOneCgPt.mRealChgPoint = new String(tmpObjChgPoint.getString("real_point"));
				// Numbering restarts at 1 for each charge point: a count of "3" reads
				// cur_point_charge_type1 to cur_point_charge_type3 inside that point's own object.
				for(int k=0; k< Integer.parseInt(tmpOneCgPt.mOneCgPtUseableTypeNum); k++){//charge types usable at this point
					PaymentCfgData.PaymentOneCgPtUseable tmpUsable;
					JSONObject tmpObjUseableType = tmpObjChgPoint.getJSONObject("cur_point_charge_type" + (k+1));
					tmpUsable = tmpCfgData.new PaymentOneCgPtUseable();
					tmpUsable.mOneCgPtUseableType = new String(tmpObjUseableType.getString("type"));
					tmpUsable.mOneCgPtUseablePrice = new String(tmpObjUseableType.getString("price"));
					tmpUsable.mOneCgPtUseableReverse1 = new String(tmpObjUseableType.getString("reserve1"));
					tmpUsable.mOneCgPtUseableReverse2 = new String(tmpObjUseableType.getString("reserve2"));
					tmpUsable.mOneCgPtUseableReverse3 = new String(tmpObjUseableType.getString("reserve3"));
					tmpUsable.mOneCgPtUseableReverse4 = new String(tmpObjUseableType.getString("reserve4"));
					// Entries are keyed by their JSON names, so lookups use strings such as
					// cur_point_charge_type1, not zero-based indices.
					tmpOneCgPt.mmOneCgPtUseables.put("cur_point_charge_type" + (k+1), tmpUsable);
				}
				tmpCfgData.mCharges.mChargeCharge.put("charge_point" + (i+1), tmpOneCgPt);
			}
			
			JSONObject jsonObjChargeTypes = jsonObjAll.getJSONObject("charge_types");
			tmpCfgData.mChargeTypesNum = new String(jsonObjChargeTypes.getString("charge_types_num"));
			// With charge_types_num "2", charge_type1 and charge_type2 are read and stored under
			// those same keys.
			for(int j=0; j<Integer.parseInt(tmpCfgData.mChargeTypesNum); j++){
				PaymentCfgData.PaymentType tmpChgType;
				JSONObject jsonObjOneChgTypes = jsonObjChargeTypes.getJSONObject("charge_type" + (j+1));
				tmpChgType = tmpCfgData.new PaymentType();
				tmpChgType.mTypeDescripton = new String(jsonObjOneChgTypes.getString("description"));
				tmpChgType.mTypeAppID = new String(jsonObjOneChgTypes.getString("appid"));
				tmpChgType.mTypeAppKey = new String(jsonObjOneChgTypes.getString("appkey"));
				tmpChgType.mTypeName = new String(jsonObjOneChgTypes.getString("name"));
				tmpChgType.mTypeIndex = new String(jsonObjOneChgTypes.getString("charge_index"));
				tmpChgType.mTypeReverse1 = new String(jsonObjOneChgTypes.getString("reserve1"));
				tmpChgType.mTypeReverse2 = new String(jsonObjOneChgTypes.getString("reserve2"));
				tmpChgType.mTypeReverse3 = new String(jsonObjOneChgTypes.getString("reserve3"));
				tmpChgType.mTypeReverse4 = new String(jsonObjOneChgTypes.getString("reserve4"));
				tmpCfgData.mChargeTypes.put("charge_type" + (j+1), tmpChgType);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			Log.e(TAG, "readCfgFile failed!");
			tmpCfgData = null;
		}		
		return tmpCfgData;
	}

}
