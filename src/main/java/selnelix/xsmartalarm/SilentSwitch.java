/*
 * Sits in front of another SwitchCompat and forwards listener changes to it, so the wrapped switch
 * can be set without its listener firing.
 */
package selnelix.xsmartalarm;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;

public class SilentSwitch extends SwitchCompat {
    private SwitchCompat wrappedSwitch;
    private OnCheckedChangeListener checkedListener = null;

    public SilentSwitch(Context context) {
        super(context);
    }

    public SilentSwitch(Context context, SwitchCompat sw){
        this(context);
        wrappedSwitch = sw;
    }

    /**
     * Detaches the listener, sets the state, then reattaches the last non-null listener, so this
     * change reaches no callback.
     */
    public void setCheckedSilently(boolean argValue){
        setOnCheckedChangeListener(null);
        wrappedSwitch.setChecked(argValue);
        // включаем обратно listener
        setOnCheckedChangeListener(checkedListener);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener argListener){
        // A null is passed on to detach the listener but is not remembered, so the stored listener
        // survives the temporary removal in setCheckedSilently.
        if (argListener != null) {
            checkedListener = argListener;
        }
        wrappedSwitch.setOnCheckedChangeListener(argListener);
    }
}
