/*
 * Shows a four-column grid of entries for one of four categories picked by the "type" intent
 * extra, with a drop-down filter and a tap-through to NewsDetailActivity. initData sets the title
 * and sends two posts through OkGoUtil, and both replies arrive in onSuccessful, which tells them
 * apart by request code: 100 carries the entries and 101 carries the filter options. Code 100
 * replies come in three model shapes, and each is mapped into NewsListModel.DataBean so one
 * adapter can show every category. The 101 reply builds the popup, and choosing one of its rows
 * sends another code 100 post that replaces the grid. initEvents uses newsListAdapter, which
 * initData assigns, so initData must run first or the lateinit access throws.
 */
package com.welsalix.xikai.ui.activity

import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.welsalix.xikai.R
import com.welsalix.xikai.base.BaseActivity
import com.welsalix.xikai.custom.CommonPopupWindow
import com.welsalix.xikai.custom.SpaceItemDecoration
import com.welsalix.xikai.http.OkGoUtil
import com.welsalix.xikai.http.OnNetResultListener
import com.welsalix.xikai.manager.DataManager
import com.welsalix.xikai.model.IseStarModel
import com.welsalix.xikai.model.LastestActivitiesModel
import com.welsalix.xikai.model.LatestActivityListSelectModel
import com.welsalix.xikai.model.NewsListModel
import com.welsalix.xikai.model.TopTeachersModel
import com.welsalix.xikai.ui.adapter.NewsListAdapter
import com.welsalix.xikai.ui.adapter.PopupAdapter
import com.welsalix.xikai.util.DensityUtil
import com.welsalix.xikai.util.GsonSingle
import kotlinx.android.synthetic.main.activity_news_list.*

class NewsListActivity : BaseActivity(), OnNetResultListener, BaseQuickAdapter.OnItemClickListener {
    private lateinit var newsListAdapter: NewsListAdapter
    // Only the parsed reply for the current category is kept; the other two model fields stay
    // null.
    private var iseStarModel: IseStarModel? = null
    private var topTeachersModel: TopTeachersModel? = null
    private var lastModel: LastestActivitiesModel? = null
    // Read from the intent in initData and checked again when a filter row is picked; any value
    // other than "1" to "4" matches no branch, so no endpoint is chosen.
    lateinit var type:String//1. 最新活动  2. 推荐课程  3. 最佳导师  4. 星级学员
    lateinit var popupAdapter: PopupAdapter
    // Stays null until a successful code 101 reply creates it.
    var popupWindow: CommonPopupWindow? = null
    var selectModel:LatestActivityListSelectModel?=null
    // Filter options shared with PopupAdapter; each successful 101 reply appends to it without
    // clearing first.
    val list = ArrayList<LatestActivityListSelectModel.DataBean>()
    override fun setLayout(): Int {
        return R.layout.activity_news_list
    }

    override fun initEvents() {
        news_back_iv.setOnClickListener {
            finish()
        }
        // The safe call means taps do nothing before the filter options have loaded.
        select_button.setOnClickListener { popupWindow?.showAsDropDown(select_button) }
        newsListAdapter.setOnItemClickListener(this)
    }

    override fun initData() {
        date_tv.text=intent.getStringExtra("date")
        news_remark_tv.text=intent.getStringExtra("remark")
        // The property is a non-null String, so the "type" extra is required here.
        type = intent.getStringExtra("type")
        newsListAdapter = NewsListAdapter()
        // Four items per row, scrolling vertically.
        news_list_rv.layoutManager=GridLayoutManager(this,4,GridLayoutManager.VERTICAL,false)
        news_list_rv.adapter=newsListAdapter
        val params = HashMap<String, Any>()
        var url:String?=null
        // This has no else branch, so for an unknown type url stays null and the title keeps the
        // text from the layout.
        when(type){
            "1"->{
                news_list_title_tv.text="Latest  Activities"
                url="Student/getLatestActiveList"

            }
            "2"->{
                news_list_title_tv.text="Recommended\nCourses"
                news_list_title_tv.textSize=35f
                url="Student/getLatestActiveList"
            }
            "3"->{
                news_list_title_tv.text="Top  Teachers"
                url="Student/getStarTeacherList"

            }
            "4"->{
                news_list_title_tv.text="iSE'S  Star"
                url="Student/getStarStudentList"
            }
        }
        // The same map is sent with both requests, so each one carries the category.
        params["type"] = type
        // Request codes 100 and 101 are the only way onSuccessful can tell these two replies
        // apart.
        OkGoUtil.getInstance().post(this@NewsListActivity, url, 100, params, this)
        OkGoUtil.getInstance().post(this,"Student/getSelectType",101,params,this)
        // Converts 10dp to pixels for each of the decoration's two spacing arguments.
        news_list_rv.addItemDecoration(SpaceItemDecoration(DensityUtil.dp2px(this,10f),DensityUtil.dp2px(this,10f)))
    }

    override fun onSuccessful(stringResult: String?, resultCode: Int) {
        val gson=GsonSingle.getGson()
        when(resultCode){
            100->{
                // This local list shadows the field list: it feeds the grid, while the field holds
                // filter options.
                val list:ArrayList<NewsListModel.DataBean?> = ArrayList()
                // This reads the extra again instead of using the field; it is the same value that
                // initData stored.
                when(intent.getStringExtra("type")){
                    "1","2"-> {
                        lastModel = gson.fromJson(stringResult, LastestActivitiesModel::class.java)
                        // The code is compared as the string "200". Any other code, or a null data
                        // list, leaves list empty, and the grid is then set to an empty list.
                        if (lastModel?.code == "200"){
                            val getList=lastModel?.data
                            if(getList!=null){
                                for (bean in getList){
                                    // The DataBean arguments are title, picture URL, introduction,
                                    // id and content, in that order.
                                    list.add(NewsListModel.DataBean(bean.title,bean.promotional_pictures_url,bean.activity_introduction,bean.id,bean.content))
                                }
                            }
                        }
                    }
                    "3"->{
                        topTeachersModel=gson.fromJson(stringResult,TopTeachersModel::class.java)
                        if(topTeachersModel?.code=="200"){
                            val getList=topTeachersModel?.data
                            if(getList!=null){
                                for (bean in getList){
                                    // Teacher entries use name and head_img_url for the title and
                                    // picture slots.
                                    list.add(NewsListModel.DataBean(bean.name,bean.head_img_url,bean.introduction,bean.id,bean.content))
                                }
                            }
                        }
                    }
                    "4"->{
                        iseStarModel= gson.fromJson(stringResult,IseStarModel::class.java)
                        if(iseStarModel?.code=="200"){
                            val getList=iseStarModel?.data
                            if(getList!=null){
                                for (bean in getList){
                                    // Student entries use name and avatar_url for the title and
                                    // picture slots.
                                    list.add(NewsListModel.DataBean(bean.name,bean.avatar_url,bean.introduction,bean.id,bean.content))
                                }
                            }
                        }
                    }
                }
                // This replaces the whole data set, so a filtered reply overwrites the grid
                // instead of adding to it.
                newsListAdapter.setNewData(list)
            }
            101->{
                selectModel= gson.fromJson(stringResult,LatestActivityListSelectModel::class.java)
                if(selectModel != null) {
                    if (selectModel?.code == "200") {
                        // The options go into the field list, which the popup adapter below is
                        // given.
                        list.addAll(selectModel?.data!!)
                        // The popup is built only after a successful reply, from the pop_dialog
                        // layout, and touches outside it dismiss it.
                        popupWindow = CommonPopupWindow.Builder(this)
                                .setView(R.layout.pop_dialog)
                                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                .setAnimationStyle(R.style.AnimDown)
                                .setOutsideTouchable(true)
                                .setViewOnclickListener(object : CommonPopupWindow.ViewInterface {
                                    override fun getChildView(view: View, position: Int) {
                                        val recycleView = view.findViewById<RecyclerView>(R.id.recycle_view)
                                        // A single column gives a plain vertical list of options.
                                        recycleView.layoutManager=GridLayoutManager(this@NewsListActivity,1)
                                        popupAdapter= PopupAdapter(this@NewsListActivity,list)
                                        recycleView.adapter=popupAdapter
                                        popupAdapter.setOnItemClickListener(object : PopupAdapter.MyOnclickListener {
                                            override fun onItemClick(view: View, position: Int) {
                                                val map=HashMap<String,Any>()
                                                var url: String?=null
                                                // For categories 3 and 4, "type" is added only when
                                                // the "all" row is picked, so a filtered request
                                                // carries just "sid".
                                                when (type) {
                                                    "1" -> {
                                                        map["type"]=type
                                                        url = "Student/getLatestActiveList"
                                                    }
                                                    "2" -> {
                                                        map["type"]=type
                                                        url = "Student/getLatestActiveList"
                                                    }
                                                    "3" -> {
                                                        url = "Student/getStarTeacherList"
                                                    }
                                                    "4" -> {
                                                        url = "Student/getStarStudentList"
                                                    }
                                                }
                                                // position 0 is the "all" entry; the rest map to selectModel data
                                                if (position != 0) {
                                                    // For example, tapping row 2 sends data[1].id as
                                                    // "sid" and shows data[1].name on the button.
                                                    map["sid"]=selectModel?.data!![position - 1].id
                                                    select_button.text=selectModel?.data!![position - 1].name
                                                } else {
                                                    select_button.text="全部"
                                                    map["type"]=type
                                                }
                                                // Request code 100 sends the reply through the same
                                                // grid branch in onSuccessful, which replaces what
                                                // the grid shows.
                                                OkGoUtil.getInstance().post(this@NewsListActivity,url,100,map,this@NewsListActivity)
                                                popupWindow?.dismiss()
                                            }
                                        })
                                    }
                                })
                                .create()
                    }
                }
            }
        }
    }

    // A failed request is ignored, so the grid and the filter keep whatever they showed before.
    override fun onFailure(errMsg: String?, status: Int, resultCode: Int) {
    }

    override fun initView() {
    }

    override fun onError(errMsg: String?, resultCode: Int) {
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The id is stored in the shared DataManager rather than passed in the intent; getItem
        // gives null for an invalid position, and the id and extras are then null.
        DataManager.getInstance().shareId=newsListAdapter.getItem(position)?.id
        val intent=Intent(this@NewsListActivity,NewsDetailActivity::class.java)
        // The date and remark this screen received are passed on with the entry's content,
        // class_name and the category.
        startActivity(intent.putExtra("content",newsListAdapter.getItem(position)?.content)
                .putExtra("date",getIntent().getStringExtra("date"))
                .putExtra("remark",getIntent().getStringExtra("remark"))
                .putExtra("class_name",newsListAdapter.getItem(position)?.class_name)
                .putExtra("type",type))
    }
}
