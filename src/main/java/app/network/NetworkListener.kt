/*
 * The one callback ConnectivityCallback calls when any network becomes available.
 */
package app.network

interface NetworkListener {
    fun onNetworkAvailable()
}
