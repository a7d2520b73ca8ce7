/*
 * A screen with two tabbed pages. initView pairs a fixed array of fragment instances with a
 * parallel array of title string resources and hands both to a pager adapter, then links the tab
 * strip to the pager. getLayoutId and getTitleResId give BaseActivity the layout and the screen
 * title.
 */
package cn.evmerix.xiaowang.ui.activity.message.activity

import android.content.Context
import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager

import cn.evmerix.xiaowang.R
import cn.evmerix.xiaowang.ui.activity.BaseActivity
import cn.evmerix.xiaowang.ui.activity.message.fragment.MatchMessageFragment
import cn.evmerix.xiaowang.ui.activity.message.fragment.SystemMessageFragment

/**
 * 我的消息：系统消息和速配消息两页
 */
class MessageActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MessageActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_message

    override fun getTitleResId(): Int = R.string.my_news

    override fun initView() {
        val fragments = arrayOf<Fragment>(SystemMessageFragment(), MatchMessageFragment())
        // Titles are looked up by the same position as the fragments, so the two arrays must keep
        // the same length and order.
        val titles = intArrayOf(R.string.system_news, R.string.match_news)
        val pager = findViewById<ViewPager>(R.id.vp_message)!!
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment = fragments[position]

            override fun getCount(): Int = fragments.size

            override fun getPageTitle(position: Int): CharSequence = getString(titles[position])
        }
        // setupWithViewPager makes one tab per page and takes each tab's label from getPageTitle,
        // which is why it is called after the adapter is set.
        findViewById<TabLayout>(R.id.tl_message)!!.setupWithViewPager(pager)
    }
}
