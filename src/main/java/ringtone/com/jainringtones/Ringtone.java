/*
 * Holds one list entry: a display name and the raw audio resource id that both playback and row
 * matching use.
 */
package ringtone.com.jainringtones;

import java.io.Serializable;

public class Ringtone implements Serializable {
    public String name;
    public int resId;

    public Ringtone(String name, int resId) {
        this.name = name;
        this.resId = resId;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }
}
