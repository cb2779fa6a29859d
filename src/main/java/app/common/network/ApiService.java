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

import f.w.c_2;

import java.util.List;

import k.y.d_2;
import k.y.p;

/**
 * 网络请求接口,注解和方法
 */
public interface ApiService {
    /**
     * 获取用户数据
     * @param access_token app绑定的access_token
     * @param open_id 用户的open_id
     */
    @d_2("get_user")
    Object getUser(@p("access_token") String access_token,
                                      @p("open_id") String open_id,
                                      c_2<? super BaseResp<InfoBean>> continuation);
    /**
     * 获取Access Token
     * @param code 登录的code
     */
    @d_2("get_access_token")
    Object getAccessToken(@p("code") String code,
                                             c_2<? super BaseResp<UserBean>> continuation);

    /**
     * 获取公告通知
     * @param access_token app绑定的access_token
     * @param open_id 用户的open_id
     */
    @d_2("notice")
    Object getNotice(@p("access_token") String access_token,
                                        @p("open_id") String open_id,
                                        c_2<? super BaseResp<NoticeBean>> continuation);
    /**
     * 发送验证码
     * @param access_token app绑定的access_token
     * @param open_id 用户的open_id
     * @param phone_num 手机号码
     */
    @d_2("send_code")
    Object sendCode(@p("access_token") String access_token,
                                               @p("open_id") String open_id,
                                               @p("phone_num") String phone_num,
                                               c_2<? super BaseResp<? extends Object>> continuation);

    /**
     * 验证码确认
     * @param access_token app绑定的access_token
     * @param open_id 用户的open_id
     * @param phone 手机号码
     * @param code 验证码
     */
    @d_2("verify_code")
    Object verifyCode(@p("access_token") String access_token,
                                     @p("open_id") String open_id,
                                     @p("phone") String phone,
                                     @p("code") String code,
                                     c_2<? super BaseResp<? extends Object>> continuation);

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
    @d_2("upload_user_info")
    Object uploadUserInfo(@p("access_token") String access_token,
                                                   @p("open_id") String open_id,
                                                   @p(value = "name", encoded = true) String name,
                                                   @p(value = "grade", encoded = true) String grade,
                                                   @p(value = "school", encoded = true) String school,
                                                   @p(value = "province", encoded = true) String province,
                                                   @p(value = "city", encoded = true) String city,
                                                   c_2<? super BaseResp<? extends Object>> continuation);

    /**
     * 获取学校列表
     * @param access_token app绑定的access_token
     * @param open_id 用户的open_id
     */
    @d_2("get_school_list")
    Object getSchoolList(@p("access_token") String access_token,
                                                @p("open_id") String open_id,
                                                c_2<? super BaseResp<? extends List<String>>> continuation);

    /**
     * 获取专题课程列表
     * @param access_token app绑定的access_token
     * @param open_id 用户的open_id
     */
    @d_2("get_dissertation")
    Object getDissertation(@p("access_token") String access_token,
                                              @p("open_id") String open_id,
                                              @p(value = "stage",encoded = true) String stage,
                                              @p(value = "subject",encoded = true) String subject,
                                              @p(value = "grade",encoded = true) String grade,
                                              @p("page_index") int page_index,
                                              @p("page_num") int page_num,
                                              c_2<? super BaseResp<TopiVideoListBean>> continuation);

    /**
     * 获取视频列表
     * @param access_token app绑定的access_token
     * @param open_id 用户的open_id
     */
    @d_2("get_video_by_dissertation")
    Object getVideoByDissertation(@p("access_token") String access_token,
                                                 @p("open_id") String open_id,
                                                 @p("dissertation_id") int dissertation_id,
                                                 c_2<? super BaseResp<TopicDetailBean>> continuation);

    /**
     * 课程搜索
     * @param access_token app绑定的access_token
     * @param open_id 用户的open_id
     * @param subject 可检索科目
     * @param grade 年级
     * @param stage 小学/初中/高中
     * @param query 搜索本文
     */
    @d_2("search_dissertation")
    Object searchDissertation(@p("access_token") String access_token,
                                     @p("open_id") String open_id,
                                     @p(value = "stage",encoded = true) String stage,
                                     @p(value = "subject",encoded = true) String subject,
                                     @p(value = "grade",encoded = true) String grade,
                                     @p(value = "query",encoded = true) String query,
                                     c_2<? super BaseResp<? extends List<TopiVideoBean>>> continuation);
    /**
     * 课程搜索推荐
     * @param access_token app绑定的access_token
     * @param open_id 用户的open_id
     */
    @d_2("recommend_dissertation")
    Object recommendDissertation(@p("access_token") String access_token,
                                              @p("open_id") String open_id,
                                              c_2<? super BaseResp<? extends List<SearchRecBean>>> continuation);

    /**
     * 获取学习记录
     * @param access_token app绑定的access_token
     * @param open_id 用户的open_id
     */
    @d_2("get_learn_logging")
    Object getLearnLogging(@p("access_token") String access_token,
                                                      @p("open_id") String open_id,
                                                      c_2<? super BaseResp<? extends List<HistoryBean>>> continuation);

    /**
     * 获取习题
     * @param access_token app绑定的access_token
     * @param open_id 用户的open_id
     * @param video_id 视频ID
     */
    @d_2("get_questions_by_video_id")
    Object getQuestionsByVideoId(@p("access_token") String access_token,
                                          @p("open_id") String open_id,
                                          @p("video_id") int video_id,
                                          c_2<? super BaseResp<? extends List<QuestionBean>>> continuation);

    /**
     * 反馈意见
     * @param access_token app绑定的access_token
     * @param open_id 用户的open_id
     * @param content 内容
     */
    @d_2("feedback")
    Object submitFeedback(@p("access_token") String access_token,
                                     @p("open_id") String open_id,
                                     @p("content") String content,
                                     c_2<? super BaseResp<? extends Object>> continuation);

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
    @d_2("get_live_set")
    Object getLiveSet(@p("access_token") String access_token,
                                        @p("open_id") String open_id,
                                         @p(value = "stage",encoded = true) String stage,
                                         @p(value = "subject",encoded = true) String subject,
                                         @p(value = "grade",encoded = true) String grade,
                                        @p("page_index") int page_index,
                                        @p("page_num") int page_num,
                                        c_2<? super BaseResp<? extends List<LiveBean>>> continuation);
    /**
     * 详细直播列表
     * @param access_token app绑定的access_token
     * @param open_id 用户的open_id
     * @param live_set_id 直播专题id
     */
    @d_2("get_one_live_set")
    Object getOneLiveSet(@p("access_token") String access_token,
                                       @p("open_id") String open_id,
                                        @p("live_set_id") int live_set_id,
                                       c_2<? super BaseResp<LiveDetaiStrut>> continuation);
    /**
     * 直播详情
     * @param access_token app绑定的access_token
     * @param open_id 用户的open_id
     * @param live_id 直播ID
     */
    @d_2("get_one_live")
    Object getOneLive(@p("access_token") String access_token,
                                      @p("open_id") String open_id,
                                      @p("live_id") int live_id,
                                      c_2<? super BaseResp<LiveDetailData>> continuation);

    /**
     * 课程收藏
     * @param access_token app绑定的access_token
     * @param open_id 用户的open_id
     * @param dissertation_id 专题id
     */
    @d_2("save_dissertation_store")
    Object saveDissertationStore(@p("access_token") String access_token,
                                     @p("open_id") String open_id,
                                     @p("dissertation_id") int dissertation_id,
                                     c_2<? super BaseResp<? extends Object>> continuation);

    /**
     * 课程取消收藏
     * @param access_token app绑定的access_token
     * @param open_id 用户的open_id
     * @param dissertation_id 专题id
     */
    @d_2("delete_dissertation_store")
    Object deleteDissertationStore(@p("access_token") String access_token,
                                                @p("open_id") String open_id,
                                                @p("dissertation_id") int dissertation_id,
                                                c_2<? super BaseResp<? extends Object>> continuation);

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
    @d_2("query_dissertation_store")
    Object queryDissertationStore(@p("access_token") String access_token,
                                               @p("open_id") String open_id,
                                               @p("page_index") int page_index,
                                               @p("page_num") int page_num,
                                               @p("subject") String subject,
                                               @p("stage") String stage,
                                               @p("grade") String grade,
                                               c_2<? super BaseResp<CollectionBean>> continuation);

}
