package errors;

import android.content.Context;
import android.text.TextUtils;

import br.com.mibevel.provider.model.MibevelError;

/**
 * The text shown to the user for a MibevelError: the server's message when it sent one, else a
 * local text for the app-side code (-2 is no connection or a timeout, see Service.handleError).
 */
public final class ErrorMessages {

    private ErrorMessages() {
    }

    public static String getMessage(Context context, MibevelError error) {
        if (!TextUtils.isEmpty(error.getMessage())) {
            return error.getMessage();
        }
        Integer code = error.getCode();
        if (code != null && code == -2) {
            return context.getString(R.string.mibevel_error_connection_timed_out);
        }
        return context.getString(R.string.error_internal);
    }

    /** Same text as getMessage, under the name some callers use. */
    public static String format(Context context, MibevelError error) {
        return getMessage(context, error);
    }
}
