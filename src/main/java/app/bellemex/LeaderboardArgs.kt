package app.bellemex

import app.leaderboard.Assists
import app.util.Timer

/**
 * What the leaderboard prompt shows: the list of the finished game's assists, the id of its new
 * entry (highlighted) and the game's timer, stopped when the prompt goes.
 */
class LeaderboardArgs(val assists: Assists, val entryId: Int, val timer: Timer?)
