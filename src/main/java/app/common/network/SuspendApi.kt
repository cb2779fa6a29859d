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
 * Every call reads MainApp.apiClient when it runs, not when this object is built, so each request
 * goes to whichever client is set at that moment. Nothing here catches exceptions, so network and
 * parsing failures reach the caller as thrown exceptions.
 */
open class SuspendApi {
    // Runs a suspending service call and hands back its response.
    suspend fun <T> execute(call: suspend () -> BaseResp<T>): BaseResp<T> = call()

    /**
     * This is the only call that takes no weixin_code or open_id.
     */
    suspend fun getToken(code: String): BaseResp<UserBean> = execute { MainApp.apiClient.getAccessToken(code) }

    /**
     * All seven values are Strings passed by position in the same order uploadUserInfo takes them.
     * Reordering either list compiles but sends fields under the wrong names.
     */
    suspend fun updateUser(
        weixin_code: String,
        open_id: String,
        name: String,
        grade: String,
        school: String,
        province: String,
        city: String
    ): BaseResp<Any> =
        execute { MainApp.apiClient.uploadUserInfo(weixin_code, open_id, name, grade, school, province, city) }

    suspend fun getUserInfo(weixin_code: String, open_id: String): BaseResp<InfoBean> =
        execute { MainApp.apiClient.getUser(weixin_code, open_id) }

    suspend fun getNotice(weixin_code: String, open_id: String): BaseResp<NoticeBean> =
        execute { MainApp.apiClient.getNotice(weixin_code, open_id) }

    suspend fun getLearnHistory(weixin_code: String, open_id: String): BaseResp<List<HistoryBean>> =
        execute { MainApp.apiClient.getLearnLogging(weixin_code, open_id) }

    suspend fun getSchoolList(weixin_code: String, open_id: String): BaseResp<List<String>> =
        execute { MainApp.apiClient.getSchoolList(weixin_code, open_id) }

    suspend fun getPhoneCode(weixin_code: String, open_id: String, phone: String): BaseResp<Any> =
        execute { MainApp.apiClient.sendCode(weixin_code, open_id, phone) }

    suspend fun bindPhone(weixin_code: String, open_id: String, phone: String, code: String): BaseResp<Any> =
        execute { MainApp.apiClient.verifyCode(weixin_code, open_id, phone, code) }

    suspend fun sendFeedback(weixin_code: String, open_id: String, content: String): BaseResp<Any> =
        execute { MainApp.apiClient.submitFeedback(weixin_code, open_id, content) }

    /**
     * index and num go to the service unchanged. No range check happens here, so zero or negative
     * values reach the server as given.
     */
    suspend fun getTopicList(weixin_code: String, open_id: String, stage: String, subject: String, grade: String, index: Int, num: Int): BaseResp<TopiVideoListBean> =
        execute { MainApp.apiClient.getDissertation(weixin_code, open_id, stage, subject, grade, index, num) }

    suspend fun searchRecommend(weixin_code: String, open_id: String): BaseResp<List<SearchRecBean>> =
        execute { MainApp.apiClient.recommendDissertation(weixin_code, open_id) }

    suspend fun searchVideo(weixin_code: String, open_id: String, stage: String, subject: String, grade: String, query: String): BaseResp<List<TopiVideoBean>> =
        execute { MainApp.apiClient.searchDissertation(weixin_code, open_id, stage, subject, grade, query) }

    suspend fun getTopicDetail(weixin_code: String, open_id: String, tid: Int): BaseResp<TopicDetailBean> =
        execute { MainApp.apiClient.getVideoByDissertation(weixin_code, open_id, tid) }

    suspend fun getLiveList(weixin_code: String, open_id: String, stage: String, subject: String, grade: String, index: Int, num: Int): BaseResp<List<LiveBean>> =
        execute { MainApp.apiClient.getLiveSet(weixin_code, open_id, stage, subject, grade, index, num) }

    suspend fun getLiveTopDetail(weixin_code: String, open_id: String, tid: Int): BaseResp<LiveDetaiStrut> =
        execute { MainApp.apiClient.getOneLiveSet(weixin_code, open_id, tid) }

    suspend fun getLiveItem(weixin_code: String, open_id: String, tid: Int): BaseResp<LiveDetailData> =
        execute { MainApp.apiClient.getOneLive(weixin_code, open_id, tid) }

    suspend fun collect(weixin_code: String, open_id: String, tid: Int): BaseResp<Any> =
        execute { MainApp.apiClient.saveDissertationStore(weixin_code, open_id, tid) }

    suspend fun uncollect(weixin_code: String, open_id: String, tid: Int): BaseResp<Any> =
        execute { MainApp.apiClient.deleteDissertationStore(weixin_code, open_id, tid) }

    suspend fun getQuestionList(weixin_code: String, open_id: String, tid: Int): BaseResp<List<QuestionBean>> =
        execute { MainApp.apiClient.getQuestionsByVideoId(weixin_code, open_id, tid) }

    /**
     * The filters come as subject, stage, grade, which differs from the stage, subject, grade
     * order in getTopicList and getLiveList. They are all Strings, so a swapped argument still
     * compiles.
     */
    suspend fun collectList(weixin_code: String, open_id: String, page_index:Int, page_num:Int, subject: String, stage: String, grade: String): BaseResp<CollectionBean> =
        execute { MainApp.apiClient.queryDissertationStore(weixin_code, open_id, page_index, page_num, subject, stage, grade) }

}
