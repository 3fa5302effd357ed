package host;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's text toast, as the platform gives it to apps targeting SDK 29 and lower: a
 * LinearLayout holding the TextView of the text, which getView() returns. Robolectric's own
 * Toast shadow gives text toasts no view.
 */
@Implements(Toast.class)
public class ShadowTextToast extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        LinearLayout layout = new LinearLayout(context);
        TextView message = new TextView(context);
        message.setText(text);
        layout.addView(message);
        // Set at any target SDK, while on the platform text toasts of apps targeting SDK 30 and up
        // have no view.
        toast.setView(layout);
        return toast;
    }
}
