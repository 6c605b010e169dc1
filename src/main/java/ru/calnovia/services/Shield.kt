/*
 * Shield record tied to one world and flag; only expiryAt can change.
 */
package ru.calnovia.services

import java.util.UUID

data class Shield(val id: UUID, val worldName: String, var expiryAt: Long, val flag: Flag)
