/*
 * The kinds of alert that ShowAlert carries. ShowError uses Error unless told otherwise.
 */
package com.privovik.alerts.data

enum class AlertType {
    Success,
    Info,
    Error,
}
