/*
 * Keeps app-wide screen state in one shared object so activities can pass values to each other
 * without intent extras: the selected course, lesson and book, scan mode, share details, video
 * ids, a grid position and payment data. Callers write through setters, and other screens later
 * read the same instance through getInstance. ChooseCourseActivity sets the scan tag and capture
 * mode just before it opens the scanner. ChooseBookActivity stores the chosen book folder before
 * it starts BookActivity. Nothing resets the fields, so a value stays until it is overwritten, and
 * a later screen may read one left by an earlier flow.
 */
package com.welsalix.xikai.manager;

import com.welsalix.xikai.model.WxModel;

public class DataManager {

    /**
     * Created by the first getInstance call and then reused for as long as the class stays loaded.
     */
    private static DataManager instance;
    private String which = "1";//开什么:1课程，2书
    private String whichBook;//什么书
    private String course;//哪节课
    private String lessonId;//哪节课id
    private boolean isMyLesson;//是课表还是课堂
    private String bookName; //哪本书
    /**
     * Defaults to "school"; ChooseCourseActivity overwrites it with "book" before scanning a code
     * to add a book.
     */
    private String scan_tag = "school";//是课程还是书
    /**
     * Capture mode kept next to scan_tag; it starts as "注册", and ChooseCourseActivity switches it
     * to "添加" before launching the scanner.
     */
    private String whichToCapture = "注册";
    private String shareUrl;//分享链接
    private String shareTitle;//分享标题
    private String shareContent;//分享内容
    private String shareId;
    private boolean isAccreditedInstitution = false; // 是否是分销机构
    private String shareType = "那个页面的分享";
    private String selfStudyId;//自学视频Id
    private String vid;
    private String vidVideoPic;//视频封面
    private String courseDetail;
    /**
     * Starts at 0, so a reader gets the first grid item until some screen stores another position.
     */
    private int selectPosition = 0;  //grid 点击的position
    private String zfbSign;
    /**
     * Built together with the manager, so getOrderInfo never returns null, even before any order
     * is saved.
     */
    private OrderInfo orderInfo = new OrderInfo();

    /**
     * Private, so the only instance is the one handed out by getInstance.
     */
    private DataManager() {
    }

    public static DataManager getInstance() {
        // Lazy creation: the first caller builds the object, and every later call returns that
        // same one.
        if (instance == null) instance = new DataManager();
        return instance;
    }

    /**********************************************************************************************************************
     * 保存微信支付订单信息
     *********************************************************************************************************************/
    public void memoryWxOrder(WxModel orderInfo){
        // Replaces only the order inside the existing holder, so an OrderInfo reference obtained
        // earlier from getOrderInfo sees the new order.
        this.orderInfo.orderInfo = orderInfo;
    }

    public OrderInfo getOrderInfo(){
        // Returns the same holder every time; its orderInfo field is null until an order is stored
        // in it.
        return orderInfo;
    }


    public String getScan_tag() {
        return scan_tag;
    }

    public void setScan_tag(String scan_tag) {
        this.scan_tag = scan_tag;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public String getCourseDetail() {
        return courseDetail;
    }

    public void setCourseDetail(String courseDetail) {
        this.courseDetail = courseDetail;
    }

    public String getWhich() {
        return which;
    }

    public void setWhich(String which) {
        this.which = which;
    }

    public String getWhichBook() {
        return whichBook;
    }

    public void setWhichBook(String whichBook) {
        this.whichBook = whichBook;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public boolean isMyLesson() {
        return isMyLesson;
    }

    public void setMyLesson(boolean myLesson) {
        isMyLesson = myLesson;
    }

    public String getWhichToCapture() {
        return whichToCapture;
    }

    public void setWhichToCapture(String whichToCapture) {
        this.whichToCapture = whichToCapture;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public boolean isAccreditedInstitution() {
        return isAccreditedInstitution;
    }

    public void setAccreditedInstitution(boolean accreditedInstitution) {
        isAccreditedInstitution = accreditedInstitution;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getSelfStudyId() {
        return selfStudyId;
    }



    public void setSelfStudyId(String selfStudyId) {
        this.selfStudyId = selfStudyId;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getVidVideoPic() {
        return vidVideoPic;
    }

    public void setVidVideoPic(String vidVideoPic) {
        this.vidVideoPic = vidVideoPic;
    }

    public String getZfbSign() {
        return zfbSign;
    }

    public void setZfbSign(String zfbSign) {
        this.zfbSign = zfbSign;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }


}
