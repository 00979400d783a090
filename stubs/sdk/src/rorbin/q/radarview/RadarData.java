/*
 * Stand-in for RadarView (rorbin.q.radarview), which Maven Central does not serve: RadarData, one
 * polygon of values, one value a vertex. Written from the app's caller; the getter serves the
 * RadarView stand-in.
 */
package rorbin.q.radarview;

import java.util.ArrayList;
import java.util.List;

public class RadarData {

    private final List<Float> mValue;

    public RadarData(List<Float> value) {
        mValue = value == null ? new ArrayList<Float>() : value;
    }

    public List<Float> getValue() {
        return mValue;
    }
}
