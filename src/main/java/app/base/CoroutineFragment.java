package app.base;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.common.util.CommonUtils;

import f.w.f_2;

import g.a.e1;
import g.a.g0;
import g.a.i1;
import g.a.r0;

import kotlinx.coroutines.CoroutineExceptionHandler;

/**
 * 文件：CoroutineFragment
 * 描述：协程基类 Fragment
 */
public class CoroutineFragment extends Fragment implements g0 {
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
    public final f_2 exceptionHandler = new FragmentExceptionHandler(CoroutineExceptionHandler.Z, this);

    /**
     * This is null until onCreate. d() adds it to the context, so launching through this scope
     * before onCreate is not possible.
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
        job= i1.a(null,1,null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消任务，释放线程
        e1.a_2.a(job,null,1,null);
    }

    /**
     * Called when the Fragment's View has been detached.
     * 用于在Fragment在onDestroyView中释放资源（如一些View的解绑工作等）
     * 子类需重写此方法
     */
    public void releaseResources(){
        // The base body throws a NullPointerException, so every subclass must override this and
        // must not call super.
        throw null;
    }

    @Override
    public void onDestroyView() {
        // This runs after super.onDestroyView. It can run several times in one fragment's life,
        // while job lives until onDestroy.
        super.onDestroyView();
        //移除view相关引用
        releaseResources();
    }


    private static final class FragmentExceptionHandler extends f.w.a_2 implements CoroutineExceptionHandler {
        private final CoroutineFragment fragment;
        public FragmentExceptionHandler(f_2.c_2 c, CoroutineFragment coroutineFragment) {
            super(c);
            this.fragment = coroutineFragment;
        }
        @Override
        public void handleException(f_2 context, Throwable exception) {
            Throwable throwable = exception;
            CoroutineFragment aFragment = fragment;
            // A fixed message is shown whatever the exception is. The details go only to the stack
            // trace.
            CommonUtils.showToast("请求失败",Toast.LENGTH_SHORT);
            throwable.printStackTrace();
            return;
        }

    }
}
