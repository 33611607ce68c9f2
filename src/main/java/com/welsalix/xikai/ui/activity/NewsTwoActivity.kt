/*
 * Shows a news summary screen. It posts a request for banner data, and on a "200" response it
 * fills a carousel with the wheel image URLs and sets the school name, date, remark and the
 * featured activity, teacher, course and student. Tapping one of four sections opens
 * NewsListActivity with a "type" extra of "1" to "4". The date and remark are added only once a
 * successful response has been stored. bannerModel is shared between the response callback and the
 * click handler.
 */
package com.welsalix.xikai.ui.activity

import android.content.Intent
import android.view.View

import com.welsalix.xikai.R
import com.welsalix.xikai.banner.GlideImageLoader
import com.welsalix.xikai.base.BaseActivity
import com.welsalix.xikai.http.OkGoUtil
import com.welsalix.xikai.http.OnNetResultListener
import com.welsalix.xikai.model.BannerModel
import com.welsalix.xikai.util.GlideManager
import com.welsalix.xikai.util.GsonSingle
import kotlinx.android.synthetic.main.activity_news.*

class NewsTwoActivity : BaseActivity(), OnNetResultListener, View.OnClickListener {

    // Assigned on every parsed response, even one whose code is not "200", so readers must check
    // both initialization and code.
    lateinit var bannerModel: BannerModel

    override fun initView() {
    }

    override fun initData() {
        // 100 is passed as the request code; onSuccessful does not check resultCode.
        OkGoUtil.getInstance().post(this, "Student/getShuffingImg", 100, this)
    }

    override fun initEvents() {
        back_iv.setOnClickListener {
            this@NewsTwoActivity.finish()
        }
        news_latest_activities_cons.setOnClickListener(this)
        news_recommend_course_cons.setOnClickListener(this)
        news_top_teachers_cons.setOnClickListener(this)
        news_star_student_cons.setOnClickListener(this)
    }

    override fun onSuccessful(stringResult: String?, resultCode: Int) {
        bannerModel = GsonSingle.getGson()
                .fromJson(stringResult, BannerModel::class.java)
        // Any other code leaves all views unchanged, as do onFailure and onError, which are empty.
        if (bannerModel.code == "200") {

            val data = bannerModel.data
            val resources = mutableListOf<String>()
            // The images keep the wheel order: three wheel entries give three carousel images in
            // the same sequence.
            for (i in 0 until data.wheel.size) {
                resources.add(data.wheel[i].img_url)
            }
            banner.setImages(resources)
                    .setImageLoader(GlideImageLoader()).start()
            // For example, a name of "Park" shows "Park News".
            school_name_tv.text = "${bannerModel.data.name} News"
            date_tv.text = bannerModel.data.date
            news_remark_tv.text = bannerModel.data.remark

            GlideManager.getsInstance().loadImageToUrL(this, bannerModel.data.activity.img_url,
                    news_latest_activities_iv)
            news_latest_activities_tv.text = bannerModel.data.activity.title

            GlideManager.getsInstance().loadImageToUrL(this, bannerModel.data.teacher.head_img_url,
                    news_top_teachers_iv)
            news_top_teacher_tv.text = bannerModel.data.teacher.name
            news_top_teacher_introduce.text = bannerModel.data.teacher.introduction

            GlideManager.getsInstance().loadImageToUrL(this, bannerModel.data.courses.img_url,
                    news_recommend_course_iv)
            news_recommend_course_tv.text = bannerModel.data.courses.title

            GlideManager.getsInstance().loadImageToUrL(this, bannerModel.data.student.avatar_url,
                    news_star_student_iv)
            news_news_star_tv.text = bannerModel.data.student.name
            news_news_star_introduce.text = bannerModel.data.student.introduction

        }
    }

    override fun onFailure(errMsg: String?, status: Int, resultCode: Int) {
    }

    override fun onError(errMsg: String?, resultCode: Int) {
    }

    override fun setLayout(): Int {
        return R.layout.activity_news
    }

    override fun onClick(v: View?) {
        val intent = Intent(this, NewsListActivity::class.java)
        // Views are compared by reference. Any other view still opens the list, but with no "type"
        // extra.
        if (v == news_latest_activities_cons) {
            intent.putExtra("type", "1")
        } else if (v == news_recommend_course_cons) {
            intent.putExtra("type", "2")
        } else if (v == news_top_teachers_cons) {
            intent.putExtra("type", "3")
        } else if (v == news_star_student_cons) {
            intent.putExtra("type", "4")
        }
        // Checking isInitialized first avoids UninitializedPropertyAccessException when a section
        // is tapped before any response arrives.
        if (::bannerModel.isInitialized && bannerModel.code == "200") {
            intent.putExtra("date", bannerModel.data.date)
            intent.putExtra("remark", bannerModel.data.remark)
        }
        startActivity(intent)
    }

}
