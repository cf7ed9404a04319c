/*
 * Holds the settings for creating a local calendar. Identity, display name, color and reminder
 * limit are exposed directly. The three lists of allowed reminder methods, availability values and
 * attendee types stay private and are read back only as joined strings. The init block copies each
 * argument into its field, and nothing reassigns them afterwards.
 */
package com.tencent.gamehelper.utils.calendar

class CalendarConfig(
    name: String,
    accountName: String,
    displayName: String,
    accountType: String,
    color: Int,
    maxReminders: Int,
    allowReminders: List<Int>,
    allowedAvailability: List<Int>,
    allowedAttendeeTypes: List<Int>
) {
    val name: String
    val accountName: String
    val displayName: String
    val accountType: String
    val maxReminders: Int
    val color: Int
    private val allowReminders: List<Int>
    private val allowedAvailability: List<Int>
    private val allowedAttendeeTypes: List<Int>

    // Joins the values with ", " as expected by the calendar provider columns
    private fun formatList(list: List<Int>): String {
        // An empty list gives an empty string; for example, [1, 2] gives "1, 2".
        return if (list.isEmpty()) {
            ""
        } else list.joinToString { it.toString() }
    }

    fun getAllowedReminders(): String {
        return formatList(allowReminders)
    }

    fun getAllowedAttendeeTypes(): String {
        return formatList(allowedAttendeeTypes)
    }

    fun getAllowedAvailability(): String {
        return formatList(allowedAvailability)
    }

    init {
        this.name = name
        this.accountName = accountName
        this.displayName = displayName
        this.accountType = accountType
        this.maxReminders = maxReminders
        this.color = color
        this.allowReminders = allowReminders
        this.allowedAvailability = allowedAvailability
        this.allowedAttendeeTypes = allowedAttendeeTypes
    }
}
