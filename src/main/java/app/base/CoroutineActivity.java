/*
 * Gives activities a coroutine scope tied to their lifecycle. onCreate makes a supervisor job,
 * getCoroutineContext pairs it with the Default dispatcher, and onDestroy cancels it, so
 * coroutines launched through the activity stop with it. mainContext, ioContext and
 * exceptionHandler are exposed for callers to combine with a launch. The handler logs a failure,
 * then on the UI thread hides the loading dialog and toasts the error message.
 */
package app.base;

import androidx.appcompat.app.AppCompatActivity;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import app.common.dialog.DialogHelper;
import app.common.util.CommonUtils;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.CoroutineExceptionHandler;

/**
 * 文件：CoroutineActivity
 * 描述：协程基类 Activity
 */
public class CoroutineActivity extends AppCompatActivity implements CoroutineScope {

    /**
     * 主线程协程
     */
    public final CoroutineContext mainContext = Dispatchers.getMain();
    /**
     * 后台线程协程
     */
    public final CoroutineContext ioContext = Dispatchers.getIO();
    /**
     * 协程异常处理
     */
    public final CoroutineContext exceptionHandler = new UiExceptionHandler(CoroutineExceptionHandler.Key, this);

    /**
     * This is null until onCreate. getCoroutineContext() adds it to the context, so nothing may be launched through
     * this scope before onCreate.
     */
    public Job job ;

    public final CoroutineContext getMainContext() {
        return mainContext;
    }

    public final CoroutineContext getIoContext() {
        return ioContext;
    }

    public final CoroutineContext getExceptionHandler() {
        return exceptionHandler;
    }

    /**
     * 获取协程上下文
     */
    @Override
    public CoroutineContext getCoroutineContext() {
        // A new context is built on each call. Work runs on the Default pool unless a launch adds
        // mainContext or ioContext. The handler is not included, so it takes effect only where a
        // launch adds exceptionHandler.
        return Dispatchers.getDefault().plus(job);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is created after super.onCreate, and there is one per activity instance. onDestroy
        // ends it, so coroutines launched here end with the activity; a failed one ends only itself.
        job= SupervisorKt.SupervisorJob(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消任务，释放线程
          job.cancel((CancellationException) null);
    }

    private static final class UiExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
        private final CoroutineActivity activity;
        public UiExceptionHandler(CoroutineContext.Key key, CoroutineActivity coroutineActivity) {
            super(key);
            this.activity = coroutineActivity;
        }
        @Override
        public void handleException(CoroutineContext context, Throwable exception) {
            // This runs on whichever thread the failing coroutine used, so only the log call
            // happens here and the UI work is posted to the main thread.
            Log.e("error1111",String.valueOf(exception.getLocalizedMessage()));
            activity.runOnUiThread(new UiErrorTask(exception));
        }
        /**
         * Carries the throwable onto the UI thread. The loading dialog is dismissed before the
         * toast so that a failed request does not leave it showing.
         */
        private static final class UiErrorTask implements Runnable {
            private final Throwable throwable;
            @Override public final void run() {
                DialogHelper.Companion.dismissLoading();
                CommonUtils.showToast(throwable.getLocalizedMessage(), Toast.LENGTH_SHORT);
            }
            public UiErrorTask(Throwable throwable) {
                this.throwable = throwable;
            }
        }
    }
}
