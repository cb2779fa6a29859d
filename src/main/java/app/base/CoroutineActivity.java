package app.base;

import a.b.k.c_2;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import app.common.dialog.DialogHelper;
import app.common.util.CommonUtils;

import f.w.f_2;

import g.a.e1;
import g.a.g0;
import g.a.i1;
import g.a.r0;

import kotlinx.coroutines.CoroutineExceptionHandler;

/**
 * 文件：CoroutineActivity
 * 描述：协程基类 Activity
 */
public class CoroutineActivity extends c_2 implements g0 {

    /**
     * 主线程协程
     */
    public final f_2 mainContext = r0.c();
    /**
     * 后台线程协程
     */
    public final f_2 ioContext = r0.b();
    /**
     * 协程异常处理
     */
    public final f_2 exceptionHandler = new UiExceptionHandler(CoroutineExceptionHandler.Z, this);

    /**
     * This is null until onCreate. d() adds it to the context, so nothing may be launched through
     * this scope before onCreate.
     */
    public e1 job ;

    public final f_2 getMainContext() {
        return mainContext;
    }

    public final f_2 getIoContext() {
        return ioContext;
    }

    public final f_2 getExceptionHandler() {
        return exceptionHandler;
    }

    /**
     * 获取协程上下文
     */
    @Override
    public f_2 d() {
        return r0.a().plus(job);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is created after super.onCreate, and there is one per activity instance. onDestroy
        // ends it, so coroutines launched here end with the activity.
        job= i1.a(null,1,null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消任务，释放线程
          e1.a_2.a(job,null,1,null);
    }

    private static final class UiExceptionHandler extends f.w.a_2 implements CoroutineExceptionHandler {
        private final CoroutineActivity activity;
        public UiExceptionHandler(f_2.c_2 c, CoroutineActivity coroutineActivity) {
            super(c);
            this.activity = coroutineActivity;
        }
        @Override
        public void handleException(f_2 context, Throwable exception) {
            Throwable throwable = exception;
            CoroutineActivity anActivity = activity;

            // String.valueOf logs the text "null" when the exception has no message.
            Log.e("error1111",String.valueOf(throwable.getLocalizedMessage()));
            anActivity.runOnUiThread(new UiErrorTask(throwable));
            return;
        }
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
