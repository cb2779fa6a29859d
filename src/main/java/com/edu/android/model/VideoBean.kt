package com.edu.android.model

import java.io.Serializable

/**
 * 视频实体
 */
data class VideoBean(var status: Int,
                 var cdn_url:String,
                 var watch_num: Int,
                 var times: Int,//可以观看次数
                 var name: String,
                 var subject: String,
                 var stage:String,
                 var id: Int,//视频id
                 var size:Long,
                 var teacher:String,
                 var create_time:String,
                var update_time:String,
                 var tumbnail: String,//截图地址
                 var score:Int,//积分
                 var oldid:Int,//旧videoid
                 var cdn_320_url:String,
                 var cdn_480_url:String,
                var progress_rate:Int):Serializable
