/*
 * Forwards onAvailable to the listener without the Network, so the listener cannot tell which
 * network arrived.
 */
package app.network

import android.net.ConnectivityManager
import android.net.Network

/** Tells the listener each time a network becomes available. */
class ConnectivityCallback(private val listener: NetworkListener) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        listener.onNetworkAvailable()
    }
}
