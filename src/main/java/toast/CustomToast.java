package toast;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast whose text view takes one of the app's toast styles (R.style.mytoast and the like).
 */
public class CustomToast {

    public static Toast makeText(Context context, String text, int duration, int style) {
        TextView view = new TextView(context, null, 0, style);
        view.setText(text);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(duration);
        return toast;
    }
}
