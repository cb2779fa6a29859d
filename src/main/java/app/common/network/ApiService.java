package app.common.network;

import com.edu.android.model.BaseResp;
import com.edu.android.model.CollectionBean;
import com.edu.android.model.HistoryBean;
import com.edu.android.model.InfoBean;
import com.edu.android.model.LiveBean;
import com.edu.android.model.LiveDetaiStrut;
import com.edu.android.model.LiveDetailData;
import com.edu.android.model.NoticeBean;
import com.edu.android.model.QuestionBean;
import com.edu.android.model.SearchRecBean;
import com.edu.android.model.TopiVideoBean;
import com.edu.android.model.TopiVideoListBean;
import com.edu.android.model.TopicDetailBean;
import com.edu.android.model.UserBean;

import java.util.List;

import kotlin.coroutines.Continuation;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 网络请求接口,注解和方法
 */
public interface ApiService {
    /**
     * 获取用户数据
     * @param access_token app绑定的access_token
     * @param open_id 用户的open_id
     */
    @GET("get_user")
    Object getUser(@Query("access_token") String access_token,
                                      @Query("open_id") String open_id,
                                      Continuation<? super BaseResp<InfoBean>> continuation);
    /**
     * 获取Access Token
     * @param code 登录的code
     */
    @GET("get_access_token")
    Object getAccessToken(@Query("code") String code,
                                             Continuation<? super BaseResp<UserBean>> continuation);

    /**
     * 获取公告通知
     * @param access_token app绑定的access_token
     * @param open_id 用户的open_id
     */
    @GET("notice")
    Object getNotice(@Query("access_token") String access_token,
                                        @Query("open_id") String open_id,
                                        Continuation<? super BaseResp<NoticeBean>> continuation);
    /**
     * 发送验证码
     * @param access_token app绑定的access_token
     * @param open_id 用户的open_id
     * @param phone_num 手机号码
     */
    @GET("send_code")
    Object sendCode(@Query("access_token") String access_token,
                                               @Query("open_id") String open_id,
                                               @Query("phone_num") String phone_num,
                                               Continuation<? super BaseResp<Object>> continuation);

    /**
     * 验证码确认
     * @param access_token app绑定的access_token
     * @param open_id 用户的open_id
     * @param phone 手机号码
     * @param code 验证码
     */
    @GET("verify_code")
    Object verifyCode(@Query("access_token") String access_token,
                                     @Query("open_id") String open_id,
                                     @Query("phone") String phone,
                                     @Query("code") String code,
                                     Continuation<? super BaseResp<Object>> continuation);

    /**
     * 保存用户信息
     * @param access_token app绑定的access_token
     * @param open_id 用户的open_id
     * @param name 用户名
     * @param grade 年级
     * @param school 学校
     * @param province 省份
     * @param city 城市
     */
    @GET("upload_user_info")
    Object uploadUserInfo(@Query("access_token") String access_token,
                                                   @Query("open_id") String open_id,
                                                   @Query(value = "name", encoded = true) String name,
                                                   @Query(value = "grade", encoded = true) String grade,
                                                   @Query(value = "school", encoded = true) String school,
                                                   @Query(value = "province", encoded = true) String province,
                                                   @Query(value = "city", encoded = true) String city,
                                                   Continuation<? super BaseResp<Object>> continuation);

    /**
     * 获取学校列表
     * @param access_token app绑定的access_token
     * @param open_id 用户的open_id
     */
    @GET("get_school_list")
    Object getSchoolList(@Query("access_token") String access_token,
                                                @Query("open_id") String open_id,
                                                Continuation<? super BaseResp<List<String>>> continuation);

    /**
     * 获取专题课程列表
     * @param access_token app绑定的access_token
     * @param open_id 用户的open_id
     */
    @GET("get_dissertation")
    Object getDissertation(@Query("access_token") String access_token,
                                              @Query("open_id") String open_id,
                                              @Query(value = "stage",encoded = true) String stage,
                                              @Query(value = "subject",encoded = true) String subject,
                                              @Query(value = "grade",encoded = true) String grade,
                                              @Query("page_index") int page_index,
                                              @Query("page_num") int page_num,
                                              Continuation<? super BaseResp<TopiVideoListBean>> continuation);

    /**
     * 获取视频列表
     * @param access_token app绑定的access_token
     * @param open_id 用户的open_id
     */
    @GET("get_video_by_dissertation")
    Object getVideoByDissertation(@Query("access_token") String access_token,
                                                 @Query("open_id") String open_id,
                                                 @Query("dissertation_id") int dissertation_id,
                                                 Continuation<? super BaseResp<TopicDetailBean>> continuation);

    /**
     * 课程搜索
     * @param access_token app绑定的access_token
     * @param open_id 用户的open_id
     * @param subject 可检索科目
     * @param grade 年级
     * @param stage 小学/初中/高中
     * @param query 搜索本文
     */
    @GET("search_dissertation")
    Object searchDissertation(@Query("access_token") String access_token,
                                     @Query("open_id") String open_id,
                                     @Query(value = "stage",encoded = true) String stage,
                                     @Query(value = "subject",encoded = true) String subject,
                                     @Query(value = "grade",encoded = true) String grade,
                                     @Query(value = "query",encoded = true) String query,
                                     Continuation<? super BaseResp<List<TopiVideoBean>>> continuation);
    /**
     * 课程搜索推荐
     * @param access_token app绑定的access_token
     * @param open_id 用户的open_id
     */
    @GET("recommend_dissertation")
    Object recommendDissertation(@Query("access_token") String access_token,
                                              @Query("open_id") String open_id,
                                              Continuation<? super BaseResp<List<SearchRecBean>>> continuation);

    /**
     * 获取学习记录
     * @param access_token app绑定的access_token
     * @param open_id 用户的open_id
     */
    @GET("get_learn_logging")
    Object getLearnLogging(@Query("access_token") String access_token,
                                                      @Query("open_id") String open_id,
                                                      Continuation<? super BaseResp<List<HistoryBean>>> continuation);

    /**
     * 获取习题
     * @param access_token app绑定的access_token
     * @param open_id 用户的open_id
     * @param video_id 视频ID
     */
    @GET("get_questions_by_video_id")
    Object getQuestionsByVideoId(@Query("access_token") String access_token,
                                          @Query("open_id") String open_id,
                                          @Query("video_id") int video_id,
                                          Continuation<? super BaseResp<List<QuestionBean>>> continuation);

    /**
     * 反馈意见
     * @param access_token app绑定的access_token
     * @param open_id 用户的open_id
     * @param content 内容
     */
    @GET("feedback")
    Object submitFeedback(@Query("access_token") String access_token,
                                     @Query("open_id") String open_id,
                                     @Query("content") String content,
                                     Continuation<? super BaseResp<Object>> continuation);

    /**
     * 获取直播列表
     * @param access_token app绑定的access_token
     * @param open_id 用户的open_id
     * @param stage 小学/初中/高中
     * @param subject 可检索科目
     * @param grade 年级
     * @param page_index 当前页码
     * @param page_num 每页显示数
     */
    @GET("get_live_set")
    Object getLiveSet(@Query("access_token") String access_token,
                                        @Query("open_id") String open_id,
                                         @Query(value = "stage",encoded = true) String stage,
                                         @Query(value = "subject",encoded = true) String subject,
                                         @Query(value = "grade",encoded = true) String grade,
                                        @Query("page_index") int page_index,
                                        @Query("page_num") int page_num,
                                        Continuation<? super BaseResp<List<LiveBean>>> continuation);
    /**
     * 详细直播列表
     * @param access_token app绑定的access_token
     * @param open_id 用户的open_id
     * @param live_set_id 直播专题id
     */
    @GET("get_one_live_set")
    Object getOneLiveSet(@Query("access_token") String access_token,
                                       @Query("open_id") String open_id,
                                        @Query("live_set_id") int live_set_id,
                                       Continuation<? super BaseResp<LiveDetaiStrut>> continuation);
    /**
     * 直播详情
     * @param access_token app绑定的access_token
     * @param open_id 用户的open_id
     * @param live_id 直播ID
     */
    @GET("get_one_live")
    Object getOneLive(@Query("access_token") String access_token,
                                      @Query("open_id") String open_id,
                                      @Query("live_id") int live_id,
                                      Continuation<? super BaseResp<LiveDetailData>> continuation);

    /**
     * 课程收藏
     * @param access_token app绑定的access_token
     * @param open_id 用户的open_id
     * @param dissertation_id 专题id
     */
    @GET("save_dissertation_store")
    Object saveDissertationStore(@Query("access_token") String access_token,
                                     @Query("open_id") String open_id,
                                     @Query("dissertation_id") int dissertation_id,
                                     Continuation<? super BaseResp<Object>> continuation);

    /**
     * 课程取消收藏
     * @param access_token app绑定的access_token
     * @param open_id 用户的open_id
     * @param dissertation_id 专题id
     */
    @GET("delete_dissertation_store")
    Object deleteDissertationStore(@Query("access_token") String access_token,
                                                @Query("open_id") String open_id,
                                                @Query("dissertation_id") int dissertation_id,
                                                Continuation<? super BaseResp<Object>> continuation);

    /**
     * 获取课程收藏列表
     * @param access_token app绑定的access_token
     * @param open_id 用户的open_id
     * @param page_index 当前页码
     * @param page_num 每页显示数
     * @param subject 科目
     * @param stage 小学/初中/高中
     * @param grade 年级
     */
    @GET("query_dissertation_store")
    Object queryDissertationStore(@Query("access_token") String access_token,
                                               @Query("open_id") String open_id,
                                               @Query("page_index") int page_index,
                                               @Query("page_num") int page_num,
                                               @Query("subject") String subject,
                                               @Query("stage") String stage,
                                               @Query("grade") String grade,
                                               Continuation<? super BaseResp<CollectionBean>> continuation);

}
