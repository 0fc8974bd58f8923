// Stand-in for UpdateAppUtils' update config (not served here): a forced update, and a toast when the download starts.
package model

class UpdateConfig {
    var force = false
    var showDownloadingToast = false
}
