// Stand-in for the Paper API: a player's name and UUID.
package com.destroystokyo.paper.profile

import java.util.UUID

class PlayerProfile(val name: String?, val id: UUID)
