/*
 * Shows a paged list of match-type messages and reacts to taps on them. The first page loads once,
 * when the fragment is both visible and has its view. Each page of ten is appended to matchNews,
 * which the adapter holds by reference, and the screen then switches between the list and an empty
 * placeholder. A scroll listener asks for the next page when the list reaches its bottom and no
 * request is running, using isLoading and the currPage/totalPage pair. Tapping a row marks it read
 * on the server, lowers the global unread match count and, depending on type and state, opens a
 * match screen or a friend page.
 */
package cn.evmerix.xiaowang.ui.activity.message.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.evmerix.libphoto.glide.ImageLoader
import cn.evmerix.xiaowang.R
import cn.evmerix.xiaowang.application.GlobalMessageHelper
import cn.evmerix.xiaowang.model.Triplet
import cn.evmerix.xiaowang.net.request.BaseRequest
import cn.evmerix.xiaowang.net.request.MatchUserInfoRequest
import cn.evmerix.xiaowang.net.request.MessageListRequest
import cn.evmerix.xiaowang.net.request.ReadAllMessagesRequest
import cn.evmerix.xiaowang.net.request.ReadNoticeRequest
import cn.evmerix.xiaowang.net.request.RequestResult
import cn.evmerix.xiaowang.dataBean.MatchUserInfo
import cn.evmerix.xiaowang.dataBean.News
import cn.evmerix.xiaowang.dataBean.NewsBean
import cn.evmerix.xiaowang.dataBean.requestBean.MessageBean
import cn.evmerix.xiaowang.dataBean.requestBean.NoticeReadReqBean
import cn.evmerix.xiaowang.tools.AppUtils
import cn.evmerix.xiaowang.ui.activity.FriendActivity
import cn.evmerix.xiaowang.ui.activity.MatchActivity

import com.google.gson.Gson
import com.netease.nim.uikit.common.ToastHelper

import de.hdodenhof.circleimageview.CircleImageView

import org.greenrobot.eventbus.EventBus

class MatchMessageFragment : BaseFragment() {
    /**
     * Set while a page request is in flight; the scroll listener checks it so that one arrival at
     * the bottom does not start a second request.
     */
    private var isLoading: Boolean = false
    /**
     * This same instance is handed to MyAdapter in initRvMatch, so dealData's addAll is what the
     * adapter shows; replacing the reference after that would detach it from the adapter.
     */
    internal var matchNews: ArrayList<News> = ArrayList()
    /**
     * Compared with News.type in the adapter: system rows show title instead of nickname, friend
     * rows open FriendActivity, and match rows branch on state.
     */
    private val NEWS_TYPE_SYSTEM = "system"
    private val NEWS_TYPE_FRIEND = "friend"
    private val NEWS_TYPE_MATCH = "match"
    /**
     * Once true, initData does nothing, so page 1 is requested at most once per instance even
     * though both onViewCreated and setUserVisibleHint call initData.
     */
    private var isFirstLoader: Boolean = false  //初次加载数据时
    /**
     * Overwritten from the server's page info after each non-empty page; e.g. currPage 2 and
     * totalPage 3 let loadMore request page 3, and at 3 it stops.
     */
    private var currPage = 1
    private var totalPage = 1
    /**
     * setUserVisibleHint can run before the view exists, when the lateinit views are still unset,
     * so initData waits for this flag.
     */
    var mViewCreated = false
    private lateinit var rvListMatch: RecyclerView
    private lateinit var ivNoContent: ImageView
    private lateinit var tvNoContent: TextView
    private lateinit var matchAdapter: MyAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.activity_my_news, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewCreated = true
        // The !! make a missing view id fail here instead of at first use.
        rvListMatch = view.findViewById(R.id.rv_my_news_match)!!
        ivNoContent = view.findViewById(R.id.iv_my_news_null)!!
        tvNoContent = view.findViewById(R.id.tv_my_news_null)!!
        // Views are bound first and initData runs last, because a response reaches matchAdapter
        // through dealData or checkAndShowList.
        initScrollListener()
        initRvMatch()
        initData()
    }

    /**
     * Together with onViewCreated, whichever of the two comes last starts the first load.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        initData()
    }

    private fun initData() {
        // Example: the hint becomes true before the view exists, so this is skipped; onViewCreated
        // then passes all three checks and page 1 is requested.
        if (userVisibleHint && mViewCreated && !isFirstLoader) {
            isFirstLoader = true
            requestData(1)//请求第一页的数据
        }
    }

    /**
     * 把匹配消息标记为已读
     */
    private fun matchMessageRead() {
        // Sends a read-all request for type "match"; both callbacks are empty, so the result is
        // not used.
        val requestBean = MessageBean()
        requestBean.type = "match"
        val readAllMessagesRequest = ReadAllMessagesRequest(context, requestBean)
        readAllMessagesRequest.setListener(object : BaseRequest.ResultListener<RequestResult<Any>> {
            override fun onSuccess(result: RequestResult<Any>) {
            }

            override fun onError(msg: String) {
            }
        })
        readAllMessagesRequest.enqueueWithNetworkCheck()
    }

    private fun loadMore() {
        isLoading = true
        // currPage is advanced before the request; a non-empty success replaces it with the
        // server's value, and an error steps it back by one.
        if (currPage + 1 <= totalPage) {
            currPage += 1
            requestData(currPage)
        }
    }

    private fun requestData(page: Int) {
        // Stored at the start so onError can roll back to page - 1.
        currPage = page
        isLoading = true
        val requestBean = MessageBean()
        requestBean.type = "match"          //请求匹配消息
        requestBean.page = page
        // Ten rows per page.
        requestBean.pageSize = 10
        val messageListRequest = MessageListRequest(context, requestBean)
        messageListRequest.setListener(object : BaseRequest.ResultListener<RequestResult<NewsBean>> {
            override fun onSuccess(result: RequestResult<NewsBean>) {
                if (result.status == 0) {
                    // The parsed list is cast to ArrayList so it can be passed to dealData.
                    val pageNews: ArrayList<News> = result.callback.data.data as ArrayList<News>
                    //如果列表不是空的才去处理数据
                    activity?.runOnUiThread(Runnable {
                        hideLoading()
                        // An empty page leaves currPage and totalPage as they were and only
                        // refreshes the placeholder; e.g. an empty page 1 shows the image and text
                        // that mean there is nothing here.
                        if (pageNews.size > 0) {
                            currPage = result.callback.data.page.currPage.toInt()
                            totalPage = result.callback.data.page.totalPage.toInt()
                            dealData(pageNews)
                        } else {                          //列表为空时显示"空空的"提示
                            checkAndShowList()
                        }
                    })
                } else {
                    // A non-zero status goes through onError with the server's message, so the
                    // rollback, dialog and toast are handled in one place.
                    onError(result.callback.msg)
                }
                // Cleared on the callback's own thread, before the posted UI work runs.
                isLoading = false
            }

            override fun onError(msg: String) {
                activity?.runOnUiThread({
                    // The failed page is asked for again on the next scroll to the bottom.
                    currPage = page - 1
                    // Example: page 3 fails, currPage becomes 2, and the next bottom arrival asks
                    // for page 3 again.
                    isLoading = false
                    hideLoading()
                    ToastHelper.showToast(activity, msg)
                })
            }
        })
        // The dialog is shown before enqueueing; both the success and error paths hide it on the
        // UI thread.
        showLoading(activity, R.string.geting_news)
        messageListRequest.enqueueWithNetworkCheck()
    }

    /**
     * Appends rather than replaces, so pages pile up in the order they arrive; the same page
     * delivered twice would show its rows twice.
     */
    private fun dealData(newList: java.util.ArrayList<News>) {
        hideLoading()
        matchNews.addAll(newList)       //添加列表
        matchAdapter.notifyDataSetChanged()
        checkAndShowList()
    }

    private fun initRvMatch() {
        val layoutManager = LinearLayoutManager(context)
        rvListMatch.layoutManager = layoutManager
        // The adapter receives matchNews itself, not a copy made here.
        matchAdapter = MyAdapter(matchNews)
        rvListMatch.adapter = matchAdapter
    }

    private fun checkAndShowList() {
        // Uses the adapter's count, which is the size of the list shared with matchNews.
        if (matchAdapter.itemCount == 0) {//列表没有任何内容
            showNoContent()
        } else if (matchAdapter.itemCount != 0) {//列表有内容
            showContent()
        } else {
            showOnlyMatchNews()
        }

    }

    /**
     * 显示内容
     */
    private fun showContent() {
        rvListMatch.visibility = View.VISIBLE
        ivNoContent.visibility = View.GONE
        tvNoContent.visibility = View.GONE
    }

    /**
     * Hides the list and shows the image and text that stand for an empty list.
     */
    private fun showNoContent() {
        rvListMatch.visibility = View.GONE
        ivNoContent.visibility = View.VISIBLE
        tvNoContent.visibility = View.VISIBLE
    }

    private fun showOnlyMatchNews() {
        rvListMatch.visibility = View.GONE
        ivNoContent.visibility = View.GONE
        tvNoContent.visibility = View.GONE
    }

    private fun initScrollListener() {
        rvListMatch.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false once the list cannot move further down;
                // isLoading keeps this from firing while a page is loading.
                if (!isLoading && !recyclerView.canScrollVertically(1)) {//1为下方
                    Log.i("xiaowang_debug", "滚到底了")
                    loadMore()
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Takes the fragment's list by reference, or a new empty list for null. As an inner class it
     * uses the fragment's context, activity, type constants and checkAndShowList.
     */
    private inner class MyAdapter(list: ArrayList<News>?) : RecyclerView.Adapter<MyAdapter.MyViewHolder>() {
        private val newsList: MutableList<News>
        /**
         * Compared with News.state; the values are explained in the block comment below.
         */
        val MATCH_NEWS_STATUS_FAIL = 0
        init {
            newsList = list ?: ArrayList()
        }
        /**
         * 1 - 成功
         * 2 - 负在匹配中
         * 0 - 失败
         */
        val MATCH_NEWS_STATUS_NORMAL = 1
        val MATCH_NEWS_STATUS_WAIT = 2


        private inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val civAvatar: CircleImageView = itemView.findViewById(R.id.civ_news_item_portrait)!!
            val tvNickname: TextView = itemView.findViewById(R.id.tv_news_item_nickname)!!
            val tvContent: TextView = itemView.findViewById(R.id.tv_news_item_content)!!
            val tvTime: TextView = itemView.findViewById(R.id.tv_news_item_time)!!
            val ivMore: ImageView = itemView.findViewById(R.id.iv_news_item_more)!!
            val tvRedBot: TextView = itemView.findViewById(R.id.iv_tab_red)!!
        }

        override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): MyViewHolder {
            return MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_news, parent, false))
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val news = newsList[position]
            // context!! throws if the fragment is detached; icon_head2 is used both while loading
            // and on failure.
            ImageLoader.with(context!!).load(news.avatar).placeholder(R.mipmap.icon_head2).error(R.mipmap.icon_head2).into(holder.civAvatar)
            if (NEWS_TYPE_SYSTEM != news.type) {
                holder.tvNickname.text = news.nickname
            } else {
                holder.tvNickname.text = news.title
            }
            holder.tvContent.text = news.content
            // Only "0" shows the red dot; any other value, null included, hides it.
            if (TextUtils.equals(news.is_read, "0")) {       //未读
                holder.tvRedBot.visibility = View.VISIBLE
            } else {                                         //已读
                holder.tvRedBot.visibility = View.GONE
            }
            // The listener is set again on each bind. Successful match rows are marked read if
            // unread, then the match info is fetched; waiting or failed match rows are only marked
            // read; friend rows are marked read and open FriendActivity; other types do nothing.
            holder.itemView.setOnClickListener {//去处理跳转事件
                val matchStatus = newsList[position].state
                val currType = newsList[position].type
                if (TextUtils.equals(currType, NEWS_TYPE_MATCH) && (matchStatus
                                == MATCH_NEWS_STATUS_NORMAL)) {//匹配成功-状态
                    if (TextUtils.equals("0", newsList[position].is_read)) {
                        noticeReadToServer(position, newsList[position].msgId, newsList[position].type)
                    }
                    // The mark-read request is not awaited, so both requests run at once.
                    requestAndEnterMatch(position, newsList[position].is_read)
                } else if (TextUtils.equals(currType, NEWS_TYPE_MATCH) && (matchStatus
                                == MATCH_NEWS_STATUS_WAIT || matchStatus == MATCH_NEWS_STATUS_FAIL)) {
                    //等待匹配状态、失败状态
                    if (TextUtils.equals("0", newsList[position].is_read)) {
                        noticeReadToServer(position, newsList[position].msgId, newsList[position].type)
                    }
                } else if (TextUtils.equals(currType, NEWS_TYPE_FRIEND)) {//好友消息-状态
                    if (TextUtils.equals("0", newsList[position].is_read)) {
                        noticeReadToServer(position, newsList[position].msgId, newsList[position].type)
                    }
                    FriendActivity.start(activity, news.nickname, news.uid.toString())
                }
            }
            // Time text is set for friend and system rows, but the block below leaves it visible
            // only for friend rows.
            if (TextUtils.equals(news.type, NEWS_TYPE_FRIEND) || TextUtils.equals(news.type, NEWS_TYPE_SYSTEM)) {//好友消息或系统消息,才有时间
                holder.tvTime.text = AppUtils.formatDateTime(news.createTime)
            }
            // Each branch sets the avatar listener and both visibilities, so a recycled holder
            // never keeps the previous row's settings.
            if (TextUtils.equals(news.type, NEWS_TYPE_FRIEND)) {//好友消息-状态
                holder.civAvatar.setOnClickListener {
                    FriendActivity.start(activity, newsList[position].nickname, newsList[position].uid.toString())
                }
                holder.tvTime.visibility = View.VISIBLE
                holder.ivMore.visibility = View.GONE
            } else if (TextUtils.equals(news.type, NEWS_TYPE_MATCH) && (news.state == MATCH_NEWS_STATUS_WAIT || news.state == MATCH_NEWS_STATUS_FAIL)) {//匹配消息-状态
                holder.civAvatar.setOnClickListener(null)
                holder.tvTime.visibility = View.GONE
                holder.ivMore.visibility = View.GONE
            } else {//其他消息-状态
                holder.civAvatar.setOnClickListener(null)
                holder.tvTime.visibility = View.GONE
                holder.ivMore.visibility = View.VISIBLE
            }
        }

        override fun getItemCount(): Int {
            return newsList.size
        }

        internal fun setNews(news: List<News>?) {
            // Replaces the contents of the shared list in place and does not notify the adapter.
            val newsList = news ?: ArrayList()
            this.newsList.clear()
            this.newsList.addAll(newsList)
        }

        internal fun removeItem(position: Int) {
            // Notifies the adapter, then switches to the placeholder if the list is now empty.
            newsList.removeAt(position)
            notifyDataSetChanged()
            checkAndShowList()//显示数据
        }

        /**
         * 点击条目时请求匹配信息并进入匹配界面
         */
        private fun requestAndEnterMatch(position: Int, isRead: String) {
            // The request is keyed by the row's matchId.
            val matchInfoRequest = MatchUserInfoRequest(activity, newsList[position].matchId.toString())
            matchInfoRequest.setListener(object : BaseRequest.ResultListener<RequestResult<MatchUserInfo>> {
                override fun onSuccess(result: RequestResult<MatchUserInfo>) {
                    if (result.status == 0) {
                        // Null data is handled like a failure, with the server_busy_try_later
                        // text; onError hides the dialog and shows a toast.
                        val matchUserInfo = result.callback.data
                                ?: return onError(context?.getString(R.string.server_busy_try_later).orEmpty())
                        //补上matchId和uid,才能进入下一个界面
                        matchUserInfo.matchId = newsList[position].matchId
                        matchUserInfo.uid = newsList[position].uid
                        activity?.runOnUiThread {
                            hideLoading()
                            // When isAnswer is 2, the sorry_he_is_out_time toast is shown and no
                            // screen opens; otherwise the info goes to MatchActivity as a Gson
                            // JSON extra named "matchUserInfo".
                            if (matchUserInfo.isAnswer == 2) {
                                ToastHelper.showToast(context, R.string.sorry_he_is_out_time)
                            } else {
                                val intent = Intent(activity, MatchActivity::class.java)//跳转界面
                                intent.putExtra("matchUserInfo", Gson().toJson(matchUserInfo))
                                startActivity(intent)
                            }
                        }
                    } else {
                        onError(result.callback.msg)
                    }
                }

                override fun onError(msg: String) {
                    activity?.runOnUiThread {
                        hideLoading()
                        ToastHelper.showToast(activity, msg)
                    }
                }
            })
            // Shown before enqueueing; the success and error paths both hide it.
            showLoading(activity, R.string.enter_match_status)
            matchInfoRequest.enqueueWithNetworkCheck()
        }

        /**
         * 通知服务器,某通消息已读,在服务器修改为1
         */
        private fun noticeReadToServer(position: Int, msgId: Int, type: String) {
            val requestBean = NoticeReadReqBean()
            // ids carries this single message id as a string.
            requestBean.ids = msgId.toString()
            requestBean.type = type
            val readNoticeRequest = ReadNoticeRequest(context, requestBean)
            readNoticeRequest.setListener(object : BaseRequest.ResultListener<RequestResult<List<Any>>> {
                override fun onSuccess(result: RequestResult<List<Any>>) {
                    //未读消息减一
                    if (GlobalMessageHelper.getInstance().unreadMatch != 0) {
                        GlobalMessageHelper.getInstance().updateUnreadMatch(GlobalMessageHelper.getInstance().unreadMatch - 1)
                        EventBus.getDefault().post(Triplet(GlobalMessageHelper.getInstance().unreadSystem, GlobalMessageHelper.getInstance().unreadMatch, GlobalMessageHelper.getInstance().unreadMessage))
                    }
                    //更新视图
                    activity?.runOnUiThread({
                        // Uses the position captured when the row was bound; setting is_read to
                        // "1" and redrawing that item hides its red dot.
                        val news = newsList[position]
                        news.is_read = "1"
                        notifyItemChanged(position)
                    })
                }

                // On failure nothing changes locally, so the row stays unread.
                override fun onError(msg: String) {

                }
            })
            readNoticeRequest.enqueueWithNetworkCheck()
        }
    }
}
