/*
 * Gives fragments a lifecycle-bound coroutine scope: a supervisor job made in onCreate, run on the
 * Default dispatcher and cancelled in onDestroy. Its exception handler shows a fixed failure toast
 * and prints the stack trace. onDestroyView hands view cleanup to releaseResources.
 */
package app.base;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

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
 * 文件：CoroutineFragment
 * 描述：协程基类 Fragment
 */
public class CoroutineFragment extends Fragment implements CoroutineScope {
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
    public final CoroutineContext exceptionHandler = new FragmentExceptionHandler(CoroutineExceptionHandler.Key, this);

    /**
     * This is null until onCreate. getCoroutineContext() adds it to the context, so launching through this scope
     * before onCreate is not possible.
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
        // Like the activity scope, this pairs Default with the job; mainContext, ioContext and
        // exceptionHandler are left for each launch to add.
        return Dispatchers.getDefault().plus(job);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failed coroutine ends only itself, so later loads still run.
        job= SupervisorKt.SupervisorJob(null);
    }

    @Override
    public void onDestroy() {
        // Coroutines are cancelled here, not in onDestroyView, so one launched from the view can
        // still be running after the view is gone.
        super.onDestroy();
        //取消任务，释放线程
        job.cancel((CancellationException) null);
    }

    /**
     * Called when the Fragment's View has been detached.
     * 用于在Fragment在onDestroyView中释放资源（如一些View的解绑工作等）
     * 子类需重写此方法
     */
    public void releaseResources(){
        // throw null raises a NullPointerException, so a subclass that does not override this
        // fails inside onDestroyView.
        throw null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //移除view相关引用
        releaseResources();
    }


    private static final class FragmentExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
        private final CoroutineFragment fragment;
        public FragmentExceptionHandler(CoroutineContext.Key key, CoroutineFragment coroutineFragment) {
            super(key);
            this.fragment = coroutineFragment;
        }
        @Override
        public void handleException(CoroutineContext context, Throwable exception) {
            // Unlike the activity handler, this shows fixed text instead of the exception's
            // message and does not dismiss the loading dialog.
            CommonUtils.showToast("请求失败",Toast.LENGTH_SHORT);
            exception.printStackTrace();
        }

    }
}
