/*
 * Holds one user's login and profile data as a Serializable value; only access_token and open_id
 * are non-null, and every other field may be null.
 */
package com.edu.android.model

import java.io.Serializable

/**
 * nick_name keeps the WeChat name while nickname keeps the edited one; equals, hashCode and copy
 * compare or copy all seventeen constructor fields.
 */
data class UserBean(var access_token: String,//用户token
                    var open_id: String,//当前用户openid
                    var id:Int?,
                    var province: String?,
                    var nick_name:String?,//微信昵称
                    var nickname:String?,//修改的昵称
                    var phone:String?,//手机
                    var grade: String?,//年级
                    var school: String?,//学校名字
                    var is_first: Boolean?,//是不是第一次登录
                    var name: String?,//名字
                    var city: String?,
                    var country:String?,//国家
                    var update_time:String?,//更新时间
                    var sex:Int?,//性别
                    var create_time:String?,//创建时间
                    var head_img_url:String?):Serializable
