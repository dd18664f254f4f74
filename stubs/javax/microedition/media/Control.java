// Stand-in for the J2ME javax.microedition.media.Control (what Player.getControl returns).
package javax.microedition.media;

public interface Control {
}
