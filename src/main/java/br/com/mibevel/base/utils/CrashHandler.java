package br.com.mibevel.base.utils;

import android.content.Context;
import android.content.Intent;

import br.com.mibevel.base.HelpActivity;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Uncaught exception handler that shows HelpActivity with the stack trace, then ends the process.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	 private final Context appContext;

	    // constructor
	    public CrashHandler(Context context) {

	        // note that we need context to start activity from crash
	        appContext = context.getApplicationContext();
	        // the previous default handler is looked up but not kept
	        Thread.getDefaultUncaughtExceptionHandler();
	    }

	    @Override
	    public void uncaughtException(Thread t, Throwable e) {
	        final Writer result = new StringWriter();
	        PrintWriter printWriter= new PrintWriter(result);
	        e.printStackTrace(printWriter);
	      
	        // Also written to stderr so it shows in the device log.
	        System.err.println(result);

	        Intent intent = new Intent(appContext, HelpActivity.class);
	        String trace = result.toString();
	        // this will be the data we pass to HelpActivity
	        String message = "Exception is: " + result.toString();

	        // The same trace goes under two extras, once with an "Exception is: " prefix.
	        intent.putExtra("ExceptionHandler", message);
	        
	        intent.putExtra("ExceptionHandler_TRACE", trace);

	        // NEW_TASK is required when starting from an application context; CLEAR_TASK drops the
	        // old task.
	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
	                Intent.FLAG_ACTIVITY_NEW_TASK);


	        // Started before the kill, since nothing after killProcess runs.
	        appContext.startActivity(intent);

	        android.os.Process.killProcess(android.os.Process.myPid());
	        // Backstop in case the process is still running.
	        System.exit(0);

	    }


}
