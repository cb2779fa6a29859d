/*
 * Exposes the app's backend service calls as suspend functions that coroutines can call directly.
 * Every method builds a lambda over the shared MainApp.apiClient instance and runs it through
 * execute, returning the BaseResp unchanged. Apart from getToken, each method takes access_token
 * and open_id first and forwards them verbatim, followed by its own arguments. Nothing here
 * catches errors, so any exception thrown by apiClient reaches the calling coroutine.
 */
package app.common.network

import com.edu.android.base.MainApp
import com.edu.android.model.BaseResp
import com.edu.android.model.CollectionBean
import com.edu.android.model.HistoryBean
import com.edu.android.model.InfoBean
import com.edu.android.model.LiveBean
import com.edu.android.model.LiveDetaiStrut
import com.edu.android.model.LiveDetailData
import com.edu.android.model.NoticeBean
import com.edu.android.model.QuestionBean
import com.edu.android.model.SearchRecBean
import com.edu.android.model.TopiVideoBean
import com.edu.android.model.TopiVideoListBean
import com.edu.android.model.TopicDetailBean
import com.edu.android.model.UserBean

/**
 * The class is open, but execute and the service methods are final, so a subclass cannot override
 * them; logic added inside execute applies to every call at once.
 */
open class SuspendApi {
    // Runs a suspending service call and hands back its response.
    suspend fun <T> execute(call: suspend () -> BaseResp<T>): BaseResp<T> = call()

    /**
     * This is the only call that takes no access_token or open_id.
     */
    suspend fun getToken(code: String): BaseResp<UserBean> = execute { MainApp.apiClient.getAccessToken(code) }

    /**
     * All seven parameters are Strings passed by position, so swapping two of them here or at a
     * call site still compiles but sends the wrong fields.
     */
    suspend fun updateUser(
        access_token: String,
        open_id: String,
        name: String,
        grade: String,
        school: String,
        province: String,
        city: String
    ): BaseResp<Any> =
        execute { MainApp.apiClient.uploadUserInfo(access_token, open_id, name, grade, school, province, city) }

    suspend fun getUserInfo(access_token: String, open_id: String): BaseResp<InfoBean> =
        execute { MainApp.apiClient.getUser(access_token, open_id) }

    suspend fun getNotice(access_token: String, open_id: String): BaseResp<NoticeBean> =
        execute { MainApp.apiClient.getNotice(access_token, open_id) }

    suspend fun getLearnHistory(access_token: String, open_id: String): BaseResp<List<HistoryBean>> =
        execute { MainApp.apiClient.getLearnLogging(access_token, open_id) }

    suspend fun getSchoolList(access_token: String, open_id: String): BaseResp<List<String>> =
        execute { MainApp.apiClient.getSchoolList(access_token, open_id) }

    /**
     * Sends only the phone number; no code is involved at this step.
     */
    suspend fun getPhoneCode(access_token: String, open_id: String, phone: String): BaseResp<Any> =
        execute { MainApp.apiClient.sendCode(access_token, open_id, phone) }

    /**
     * Takes the same phone number plus a code and forwards both to verifyCode.
     */
    suspend fun bindPhone(access_token: String, open_id: String, phone: String, code: String): BaseResp<Any> =
        execute { MainApp.apiClient.verifyCode(access_token, open_id, phone, code) }

    suspend fun sendFeedback(access_token: String, open_id: String, content: String): BaseResp<Any> =
        execute { MainApp.apiClient.submitFeedback(access_token, open_id, content) }

    /**
     * Index and num are passed through without checks, so paging rules such as whether index
     * starts at 0 or 1 are set by the server.
     */
    suspend fun getTopicList(access_token: String, open_id: String, stage: String, subject: String, grade: String, index: Int, num: Int): BaseResp<TopiVideoListBean> =
        execute { MainApp.apiClient.getDissertation(access_token, open_id, stage, subject, grade, index, num) }

    suspend fun searchRecommend(access_token: String, open_id: String): BaseResp<List<SearchRecBean>> =
        execute { MainApp.apiClient.recommendDissertation(access_token, open_id) }

    suspend fun searchVideo(access_token: String, open_id: String, stage: String, subject: String, grade: String, query: String): BaseResp<List<TopiVideoBean>> =
        execute { MainApp.apiClient.searchDissertation(access_token, open_id, stage, subject, grade, query) }

    suspend fun getTopicDetail(access_token: String, open_id: String, tid: Int): BaseResp<TopicDetailBean> =
        execute { MainApp.apiClient.getVideoByDissertation(access_token, open_id, tid) }

    /**
     * Takes the same stage, subject, grade, index and num arguments as getTopicList, but the
     * result is a plain list of LiveBean rather than a wrapper bean.
     */
    suspend fun getLiveList(access_token: String, open_id: String, stage: String, subject: String, grade: String, index: Int, num: Int): BaseResp<List<LiveBean>> =
        execute { MainApp.apiClient.getLiveSet(access_token, open_id, stage, subject, grade, index, num) }

    suspend fun getLiveTopDetail(access_token: String, open_id: String, tid: Int): BaseResp<LiveDetaiStrut> =
        execute { MainApp.apiClient.getOneLiveSet(access_token, open_id, tid) }

    /**
     * Like getLiveTopDetail it takes a tid, but it calls getOneLive instead of getOneLiveSet and
     * returns LiveDetailData.
     */
    suspend fun getLiveItem(access_token: String, open_id: String, tid: Int): BaseResp<LiveDetailData> =
        execute { MainApp.apiClient.getOneLive(access_token, open_id, tid) }

    /**
     * Collect and uncollect take the same tid, which goes to saveDissertationStore and
     * deleteDissertationStore respectively.
     */
    suspend fun collect(access_token: String, open_id: String, tid: Int): BaseResp<Any> =
        execute { MainApp.apiClient.saveDissertationStore(access_token, open_id, tid) }

    suspend fun uncollect(access_token: String, open_id: String, tid: Int): BaseResp<Any> =
        execute { MainApp.apiClient.deleteDissertationStore(access_token, open_id, tid) }

    suspend fun getQuestionList(access_token: String, open_id: String, tid: Int): BaseResp<List<QuestionBean>> =
        execute { MainApp.apiClient.getQuestionsByVideoId(access_token, open_id, tid) }

    /**
     * The parameter order is subject, then stage, whereas getTopicList takes stage first, so
     * positional call sites must follow each method's own order.
     */
    suspend fun collectList(access_token: String, open_id: String, page_index:Int, page_num:Int, subject: String, stage: String, grade: String): BaseResp<CollectionBean> =
        execute { MainApp.apiClient.queryDissertationStore(access_token, open_id, page_index, page_num, subject, stage, grade) }

}
