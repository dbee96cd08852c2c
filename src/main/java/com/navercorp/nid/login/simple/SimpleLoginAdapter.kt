/*
 * Binds each saved login id in items to one list row, picking the row's background, which icon
 * shows, its accessibility text and the click listeners. Three checks drive the choice: whether
 * NidLoginManager reports a login while a logout callback was supplied, whether NidAccountManager
 * treats the id as shared, and whether the id equals NidLoginManager.effectiveId. RecyclerView
 * reuses rows, so each bind sets the background and icon visibility again instead of trusting what
 * the last bind left. The activity is used both to resolve drawables and as an argument to the
 * listeners.
 */
package com.navercorp.nid.login.simple

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import com.naver.shopping.biztalk.R
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.callback.LogoutEventCallback
import com.navercorp.nid.login.callback.NidSimpleIdCallback
import com.navercorp.nid.login.databinding.NidSimpleLoginItemBinding
import com.navercorp.nid.login.normal.NidLoginActivity
import app.clicks.PopupDismissListener
import app.clicks.SimpleLoginItemClickListener
import app.clicks.SimpleLoginMoreClickListener
import app.clicks.SimpleIdAccountClickListener
import login.popup.listeners.PopupClickListener
import app.login.popup.PopupContentClickListener

/**
 * Row order follows items. A null logoutCallback sends every row down the logged-out layout, even
 * while NidLoginManager reports a login.
 */
internal class SimpleLoginAdapter(
    private val activity: Activity,
    private val items: List<String>,
    private val simpleIdCallback: NidSimpleIdCallback,
    private val logoutCallback: LogoutEventCallback?
) :
    RecyclerView.Adapter<SimpleLoginViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleLoginViewHolder {
        // The row is inflated with attachToRoot false because RecyclerView attaches the view
        // itself.
        val layoutInflater = LayoutInflater.from(parent.context)
        return SimpleLoginViewHolder(NidSimpleLoginItemBinding.inflate(layoutInflater, parent, false))
    }

    // The trailing number passed to the click listeners selects which action they perform.
    override fun onBindViewHolder(holder: SimpleLoginViewHolder, position: Int) {
        // RecyclerView passes a position from 0 to getItemCount() - 1, so this index stays inside
        // items.
        val simpleLoginId = items[position]
        val binding = holder.binding
        val textId = binding.textId
        val deleteIcon = binding.iconDelete
        val moreIcon = binding.iconMore
        val itemLayout = binding.itemLayout
        val iconLayout = binding.viewIcon
        // This reset is needed because a recycled holder may still have the icon hidden by the
        // GONE branches below.
        iconLayout.visibility = View.VISIBLE
        // For example, when logged in with a callback, a shared id equal to effectiveId gets the
        // login background, the more listener on its icon and action 4 on the row. A shared id
        // that is not the current one gets the logout background, action 1 on the icon and action
        // 2 on the row.
        if (NidLoginManager.isLoggedIn && logoutCallback != null) {
            textId.text = simpleLoginId
            if (NidLoginManager.isLoggedIn) {
                moreIcon.visibility = View.VISIBLE
                deleteIcon.visibility = View.GONE
                iconLayout.contentDescription = "더보기 버튼"
            } else {
                moreIcon.visibility = View.GONE
                deleteIcon.visibility = View.VISIBLE
                iconLayout.contentDescription = "아이디 삭제 버튼"
            }
            // One dismiss listener is built per bind and handed to whichever icon listener below
            // needs it. Its type is DEFAULT_TYPE, which is 0.
            val popupDismissListener = PopupDismissListener(holder, SimpleLoginViewHolder.DEFAULT_TYPE)
            if (NidAccountManager.isSharedLoginId(simpleLoginId)) {
                if (NidLoginManager.isLoggedIn && simpleLoginId == NidLoginManager.effectiveId) {
                    itemLayout.background = AppCompatResources.getDrawable(
                        activity, R.drawable.nid_simple_login_item_login_background
                    )
                    // Only this branch passes both callbacks to one listener: the id callback and
                    // the logout callback.
                    iconLayout.setOnClickListener(
                        SimpleLoginMoreClickListener(
                            holder,
                            activity,
                            simpleLoginId,
                            simpleIdCallback,
                            logoutCallback,
                            popupDismissListener
                        )
                    )
                    itemLayout.setOnClickListener(
                        PopupClickListener(
                            simpleLoginId,
                            4
                        )
                    )
                } else {
                    itemLayout.background = AppCompatResources.getDrawable(
                        activity,
                        R.drawable.nid_simple_login_item_logout_background
                    )
                    // Here the icon listener receives the id callback, while the non-shared branch
                    // below passes the logout callback instead.
                    iconLayout.setOnClickListener(
                        SimpleLoginItemClickListener(
                            holder,
                            activity,
                            simpleLoginId,
                            simpleIdCallback,
                            popupDismissListener,
                            1
                        )
                    )
                    itemLayout.setOnClickListener(
                        PopupContentClickListener(
                            simpleIdCallback,
                            simpleLoginId,
                            2
                        )
                    )
                }
            } else {
                // For a non-shared id the row takes no tap, and only the logged-in one keeps an
                // icon, which is wired to the logout callback. The other rows hide the icon.
                itemLayout.setOnClickListener(null)
                // The same comparison as in the shared branch decides which row is the current
                // login.
                if (NidLoginManager.isLoggedIn && simpleLoginId == NidLoginManager.effectiveId) {
                    itemLayout.background = AppCompatResources.getDrawable(
                        activity, R.drawable.nid_simple_login_item_login_background
                    )
                    iconLayout.setOnClickListener(
                        SimpleLoginItemClickListener(
                            holder,
                            activity,
                            simpleLoginId,
                            logoutCallback,
                            popupDismissListener,
                            0
                        )
                    )
                } else {
                    // For a non-shared id that is not the current one, only the background
                    // changes. The icon is hidden and no icon listener is set.
                    itemLayout.background = AppCompatResources.getDrawable(
                        activity,
                        R.drawable.nid_simple_login_item_logout_background
                    )
                    iconLayout.visibility = View.GONE
                }
            }
        } else {
            // This is the logged-out layout: the delete icon is visible, the more icon is hidden
            // and every row gets the logout background.
            textId.text = simpleLoginId
            moreIcon.visibility = View.GONE
            deleteIcon.visibility = View.VISIBLE
            iconLayout.contentDescription = "아이디 삭제 버튼"
            // A non-shared id loses its icon here, but its row still receives the click listener
            // set below.
            if (!NidAccountManager.isSharedLoginId(simpleLoginId)) {
                iconLayout.visibility = View.GONE
            }
            itemLayout.background = AppCompatResources.getDrawable(
                activity,
                R.drawable.nid_simple_login_item_logout_background
            )
            // The listeners are told whether the host is the normal login screen, which is decided
            // by the activity's runtime type.
            val isLoginActivity = activity is NidLoginActivity
            itemLayout.setOnClickListener(
                SimpleIdAccountClickListener(
                    isLoginActivity,
                    simpleIdCallback,
                    simpleLoginId,
                    0
                )
            )
            // The row and the icon share the same id and callback and differ only in the action
            // number, 0 for the row and 1 for the icon.
            iconLayout.setOnClickListener(
                SimpleIdAccountClickListener(
                    isLoginActivity,
                    simpleIdCallback,
                    simpleLoginId,
                    1
                )
            )
        }
    }

    override fun getItemCount(): Int {
        // The row count comes from the list given at construction, so a new list needs a new
        // adapter.
        return items.size
    }
}
