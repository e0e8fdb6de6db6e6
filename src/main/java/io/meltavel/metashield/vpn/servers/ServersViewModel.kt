/*
 * Builds the server screen's recycler rows from the servers held by ksApi and publishes sorted
 * lists through LiveData. subscribe rebuilds itemList on the IO dispatcher, marks the connected
 * server and favorites, then rearrangeServers adds or drops the favorites title and re-sorts
 * before posting. searchItems builds a separate filtered list and leaves itemList alone. Both
 * paths share favSet, and every toggle writes it back through sharedPrefManager. A row click
 * stores the server on ksApi and signals the screen to switch to the VPN view.
 */
package io.meltavel.metashield.vpn.servers

import android.content.Context
import android.view.View
import android.widget.CompoundButton
import androidx.lifecycle.MutableLiveData
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUServer
import io.meltavel.metashield.vpn.R
import io.meltavel.metashield.vpn.base.BaseViewModel
import io.meltavel.metashield.vpn.network.DordeZoApi
import io.meltavel.metashield.vpn.utils.SharedPrefManager
import io.meltavel.metashield.vpn.utils.recycler.AbstractRecyclerItem
import io.meltavel.metashield.vpn.utils.recycler.ServerRecyclerItem
import io.meltavel.metashield.vpn.utils.recycler.TitleRecyclerItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ServersViewModel(
    private val context:Context,
    val ksApi:DordeZoApi,
    val sharedPrefManager: SharedPrefManager) : BaseViewModel() {


    val showVpnFragmentLiveData = MutableLiveData<Boolean>()
    val isNeedShowProgressBarLiveData = MutableLiveData<Boolean>()
    val updateServersListLiveData = MutableLiveData<MutableList<AbstractRecyclerItem>>()

    /**
     * Loaded once at construction and shared by the listeners of both subscribe and search rows,
     * so a toggle made in search results shows up on the next subscribe.
     */
    val favSet:HashSet<String> = sharedPrefManager.getFavorite()
    /**
     * A var because rearrangeServers replaces it with a newly sorted copy, and that copy is the
     * list that gets posted.
     */
    var itemList = mutableListOf<AbstractRecyclerItem>()

    val titleSearch = TitleRecyclerItem(context.getString(R.string.S_SEARCH_RESULTS), AbstractRecyclerItem.PRIORITY_SEARCH_TITLE)

    private val titleFav = TitleRecyclerItem(context.getString(R.string.S_FAVORITE_SERVERS), AbstractRecyclerItem.PRIORITY_FAVORITE_TITLE)
    val titleAll = TitleRecyclerItem(context.getString(R.string.S_GENERAL), AbstractRecyclerItem.PRIORITY_ALL_TITLE)


    fun subscribe(needShowProgress:Boolean) {
        // Uses setValue, so subscribe must be called on the main thread.
        isNeedShowProgressBarLiveData.value = needShowProgress
        uiScope.launch {
            withContext(Dispatchers.IO) {

                // Clearing also drops titleFav; rearrangeServers adds it back only when favorite
                // rows exist.
                itemList.clear()
                itemList.add(titleAll)

                for (server in ksApi.serversList) {
                    // A row is marked selected only while the VPN is connected; otherwise
                    // every row is unselected.
                    val isServerSelected = if (ksApi.isConnected) {
                        // If the server's id is null the right side becomes false, which never
                        // equals a string id. currentUser must be non-null while connected, or
                        // this throws.
                        ksApi.currentUser!!.lastConfiguredServer?.uniqueStringId == (server.uniqueStringId ?: false)
                    } else {
                        false
                    }

                    val item = ServerRecyclerItem(server, isServerSelected)
                    // Optimal servers start as favorites even when absent from favSet, so
                    // unchecking one is undone on the next subscribe.
                    item.isFavorite = favSet.contains(server.uniqueStringId) || server.isOptimal()
                    item.onCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
                        item.isFavorite = isChecked
                        if (isChecked) {
                            favSet.add(item.server.uniqueStringId)
                        } else {
                            favSet.remove(item.server.uniqueStringId)
                        }

                        // Re-sorts before saving so the row moves at once.
                        rearrangeServers()
                        sharedPrefManager.saveFavorite(favSet)

                    }

                    item.onClickListener = View.OnClickListener {
                        setNewSelectedServerAndShowVpnScreen(server)
                    }

                    itemList.add(item)
                }

                rearrangeServers()
            }

            // Runs only after the IO block has finished.
            isNeedShowProgressBarLiveData.value = false
        }
    }

    fun rearrangeServers() {
        if (!containFavorites()) {
            itemList.remove(titleFav)
        } else {
            if (!itemList.contains(titleFav)) {
                itemList.add(titleFav)
            }
        }

        // Ties on sortPriority fall back to sortName, so two rows of priority 3 named Berlin and
        // Paris appear in that order.
        itemList = itemList.sortedWith(
            compareBy({ it.sortPriority }, { it.sortName }))
            .toMutableList()

        // postValue because this runs on the IO thread.
        updateServersListLiveData.postValue(itemList)
    }

    // Sort priorities 2 to 4 are the items listed under the favorites title
    private fun containFavorites():Boolean {
        return itemList.any { it.sortPriority == AbstractRecyclerItem.PRIORITY_FAVORITE_OPTIMAL || it.sortPriority == AbstractRecyclerItem.PRIORITY_FAVORITE_STREAMING || it.sortPriority == AbstractRecyclerItem.PRIORITY_FAVORITE_USUAL }
    }

    /**
     * Returns the Job so a caller can cancel an older search before starting a new one.
     */
    fun searchItems(search:String): Job {
        return uiScope.launch {
            withContext(Dispatchers.IO) {
                val list = mutableListOf<AbstractRecyclerItem>()
                list.add(titleSearch)

                for(server in ksApi.serversList) {
                    // The match is a case-insensitive substring test on name or description, so an
                    // empty search matches every server.
                    if(server.name.lowercase().contains(search.lowercase()) || server.description.lowercase().contains(search.lowercase())) {
                        // Search rows are never marked selected, and unlike subscribe, optimal
                        // servers are not treated as favorites here.
                        val item = ServerRecyclerItem(server, false)
                        item.isFavorite = favSet.contains(server.uniqueStringId)
                        item.onCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
                            item.isFavorite = isChecked
                            if (isChecked) {
                                favSet.add(item.server.uniqueStringId)
                            } else {
                                favSet.remove(item.server.uniqueStringId)
                            }

                            // The search list is not re-sorted after a toggle; only favSet and
                            // storage change.
                            sharedPrefManager.saveFavorite(favSet)

                        }

                        item.onClickListener = View.OnClickListener {
                            setNewSelectedServerAndShowVpnScreen(server)
                        }
                        list.add(item)
                    }
                }

                val sorted = list.sortedWith(compareBy<AbstractRecyclerItem> { it.sortPriority }.thenBy { it.sortName }).toMutableList()

                updateServersListLiveData.postValue(sorted)
            }
        }
    }

    fun setNewSelectedServerAndShowVpnScreen(server:VPNUServer) {
        ksApi.lastSelectedServerFromServerList = server
        // Uses setValue, so this must be called on the main thread, as the click listeners do.
        showVpnFragmentLiveData.value = true
    }
}
