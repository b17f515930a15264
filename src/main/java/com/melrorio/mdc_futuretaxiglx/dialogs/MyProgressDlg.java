/*
 * Shows a horizontal progress dialog that a background thread advances by one step each second
 * until a maximum is reached, then calls an optional finish listener and dismisses the dialog. A
 * synchronized counter is shared by the worker thread, user cancellation and stopprgDlg; pushing
 * it past the maximum ends the loop without calling the listener. The listener is read only at the
 * end, on the worker thread.
 */
package com.melrorio.mdc_futuretaxiglx.dialogs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;

public class MyProgressDlg extends Activity
{

    private ProgressDialog progressBar;
    private Context mycontext=null;
    private int progressBarStatus = 0;
    /**
     * Created without a looper argument, so it binds to the constructing thread; progress updates
     * are posted through it onto that thread.
     */
    private Handler progressBarHandler = new Handler();
    private long progressDoneCounter = 0;
    private int mymaxValue=100;
    private OnFinishListener FinishListener=null;
    public interface OnFinishListener
    {
        void OnFinish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }


    public MyProgressDlg(Context mytempcontext)
    {
        mycontext=mytempcontext;
    }

    public void setOnFinishListener(OnFinishListener listener)
    {
        FinishListener=listener;
    }

    public void startprgDlg(String title, int maxValue)
    {
        try
        {

        mymaxValue=maxValue;
        progressBar = new ProgressDialog(mycontext);
        progressBar.setCancelable(true);
        progressBar.setMessage(title);
        progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressBar.setProgress(0);
        progressBar.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialogInterface)
            {
                synchronized (MyProgressDlg.this)
                {
                    // User cancellation pushes the counter past the maximum, so the worker's next
                    // step ends the loop and skips the finish listener.
                    progressDoneCounter=mymaxValue+1;
                }

            }
        });
        progressBar.setMax(mymaxValue);
        progressBar.show();
        progressBarStatus = 0;
        progressDoneCounter = 0;

        new Thread(new Runnable()
        {
            public void run()
            {
                // Each pass advances one step and then waits one second, so a maximum of 100 takes
                // about 100 seconds.
                while (progressBarStatus < mymaxValue)
                {
                    progressBarStatus = doSomeTasks();
                    try
                    {
                        Thread.sleep(1000);
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }

                    // Update the progress bar
                    progressBarHandler.post(new Runnable()
                    {
                        public void run()
                        {
                            progressBar.setProgress(progressBarStatus);
                        }
                    });
                }
                if (progressBarStatus >= mymaxValue)
                {
                    try
                    {
                        Thread.sleep(500);
                        // Only an exact match calls the listener. Example with max 100: stop sets
                        // the counter to 101, the next step returns 102, the loop ends and
                        // OnFinish is skipped.
                        if(progressBarStatus==mymaxValue)
                        {
                            if(FinishListener!=null)
                            {

                                // Runs on the worker thread, so a listener that touches views must
                                // switch to the UI thread itself.
                                FinishListener.OnFinish();
                            }

                        }
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    progressBar.dismiss();
                }

            }
        }).start();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    // Advances the progress counter; past the limit the max value is reported
    public synchronized int doSomeTasks()
    {

        // Past 100000 the maximum itself is returned, which counts as normal completion; so with a
        // maximum of 100000 or more, stopping also triggers the listener.
        if(progressDoneCounter <=100000)
        {

            progressDoneCounter++;
            return (int)progressDoneCounter;
        }
        else
        {
            return  mymaxValue;
        }
    }

    public synchronized void stopprgDlg()
    {
        {
            // Same effect as user cancellation: the run ends at its next step without the
            // listener, subject to the 100000 limit in doSomeTasks.
            progressDoneCounter=mymaxValue+1;

        }

    }
}
