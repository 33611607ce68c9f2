/*
 * Shows a detail screen built from Intent extras: HTML content in a WebView, a date, a remark, and
 * a header title chosen by the "type" extra. It overrides initEvents, initData, initView and
 * setLayout from BaseActivity. initData also stores the class name in the DataManager singleton as
 * share content. The share button opens a bottom dialog with a grid of share targets. Picking one
 * builds a share URL from a stored base URL, the student id and DataManager's which and shareId,
 * sets the share title from the header, and launches WXEntryActivity.
 */
package com.welsalix.xikai.ui.activity

import android.app.Dialog
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.Button
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.welsalix.xikai.R
import com.welsalix.xikai.base.BaseActivity
import com.welsalix.xikai.manager.DataManager
import com.welsalix.xikai.ui.adapter.ShareAdapter
import com.welsalix.xikai.util.SpUtils
import com.welsalix.xikai.wxapi.WXEntryActivity

class NewsDetailActivity : BaseActivity() {
    /**
     * Replaced on every showShare call; the cancel and grid listeners read this field with !!, so
     * they act on the latest dialog.
     */
    private var shareDialog : Dialog?=null
    /**
     * Assigned in initData from the "type" extra; being lateinit, reading it before that throws.
     */
    private lateinit var type :String
    override fun initEvents() {
        findViewById<ImageView>(R.id.detail_back_iv).setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                finish()
            }
        })
        findViewById<Button>(R.id.share_button).setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                showShare()
            }
        })
    }

    override fun initView() {

    }

    override fun initData() {
        var con_c = intent.getStringExtra("content")
        val className = intent.getStringExtra("class_name")//课程名称
        val dataManager = DataManager.getInstance()
        // The class name goes to the shared DataManager, so later share screens can read it from
        // there rather than from this Intent.
        dataManager.shareContent = className
        var mwebview = getHtmlData(con_c)
        findViewById<WebView>(R.id.mWebView).loadDataWithBaseURL(null,""+mwebview, "text/html", "utf-8", null)
        findViewById<TextView>(R.id.date_tv).text =intent.getStringExtra("date")
        findViewById<TextView>(R.id.news_remark_tv).text =intent.getStringExtra("remark")
        type = intent.getStringExtra("type")
        // A type other than "1" to "4" leaves the title text as the layout defines it.
        when(type){
            "1"->{
                findViewById<TextView>(R.id.news_detail_title_tv).setText("Latest  Activities")
            }

            "2"->{
                findViewById<TextView>(R.id.news_detail_title_tv).setText("Recommended\nCourses")
                // The TextView textSize setter works in sp, so this two-line title is shown at
                // 25sp.
                findViewById<TextView>(R.id.news_detail_title_tv).textSize=25f
            }
            "3"->{
                findViewById<TextView>(R.id.news_detail_title_tv).setText("Top  Teachers")
            }
            "4"->{
                findViewById<TextView>(R.id.news_detail_title_tv).setText("iSE'S  Star")
            }

        }


    }
    override fun setLayout(): Int {
        return R.layout.fragment_detail
    }
    private fun showShare() {
        shareDialog = Dialog(this, R.style.my_dialog)
        val root =
            LayoutInflater.from(this).inflate(R.layout.share_layout, null) as LinearLayout
        val gridView = root.findViewById<GridView>(R.id.share_gridView)
        val menuAdapter = ShareAdapter(this)
        gridView.adapter = menuAdapter
        root.findViewById<Button>(R.id.btn_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                shareDialog!!.dismiss()
            }
        })
        shareDialog!!.setContentView(root)
        val dialogWindow = shareDialog!!.window
        dialogWindow!!.setGravity(Gravity.BOTTOM) // 设置对话框位置
        dialogWindow.setWindowAnimations(R.style.dialog_style) // 设置窗口弹出动画
        val lp = dialogWindow.attributes // 获取对话框当前的参数值
        lp.x = 0 // 新位置X坐标
        lp.y = -20 // 新位置Y坐标
        lp.width = (resources.displayMetrics.widthPixels) // 宽度
        // measure(0, 0) passes UNSPECIFIED specs, so measuredHeight is the content's natural
        // height, used as the window height below.
        root.measure(0, 0)
        lp.height = root.measuredHeight
        lp.alpha = 9f // 透明度
        dialogWindow.attributes = lp
        shareDialog!!.show()
        shareDialog!!.setCanceledOnTouchOutside(true) //点击外面区域会让dialog消失

        // The default applies when no base URL is stored; each path below is appended straight
        // after it, with no separator added.
        var head = SpUtils.getString(this, "BASE_URL_HEAD", "https://app.example/")
        gridView.onItemClickListener=object :AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                shareDialog!!.dismiss()
                val dataManager = DataManager.getInstance()
                // "2" adds an aid parameter and "3" an ssid parameter on the activity path; any
                // other value, null included, uses the teacher path with tid. For example, which
                // "2", studentId "s" and shareId 7 give head +
                // "admin.php/Tashare/activityls?sid=s&aid=7".
                when(dataManager.which){
                    "2"-> {
                        dataManager.shareUrl=head+"admin.php/Tashare/activityls?sid=" + SpUtils.getString(this@NewsDetailActivity,"studentId") + "&aid=" + dataManager.shareId
                    }
                    "3"->{
                        dataManager.shareUrl=head+"admin.php/Tashare/activityls?sid=" + SpUtils.getString(this@NewsDetailActivity,"studentId") + "&ssid=" + dataManager.shareId
                    }
                    else->{
                        dataManager.shareUrl="" +
                                head+"admin.php/Tashare/teacher?sid=" + SpUtils.getString(this@NewsDetailActivity,"studentId") + "&tid=" + dataManager.shareId
                    }
                }
                // The title is read at click time, so for type "2" it contains the line break.
                dataManager.setShareTitle(findViewById<TextView>(R.id.news_detail_title_tv).text.toString())
                var intent =Intent(this@NewsDetailActivity,WXEntryActivity::class.java)
                // Positions are zero-based, so the first grid item sends flag "1".
                intent.putExtra("flag",(position+1).toString())
                startActivity(intent)
            }

        }

    }
}
