// Stand-in for UpdateAppUtils' update config (not served here): a forced update, and a toast when the download starts.
package f

class b {
    var force = false
    var downloadToast = false

    fun p(force: Boolean) { this.force = force }

    fun o(show: Boolean) { downloadToast = show }
}
