/*
 * Models rows of a game list as either a section header or a game entry, each with value equality:
 * headers compare by title and game rows by their wrapped GameInfo, and hashCode follows equals.
 */
package com.tencent.gamehelper.ui.game

sealed class GameListItem {
    class HeaderItem(val title: String) : GameListItem() {
        override fun toString(): String {
            return "Header(title=$title)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is HeaderItem) return false

            if (title != other.title) return false

            return true
        }

        override fun hashCode(): Int {
            return title.hashCode()
        }
    }

    /**
     * Equality delegates to GameInfo.equals, which compares every field including lastPlayTime.
     */
    class GameItem2(val item: GameInfo) : GameListItem() {
        override fun toString(): String {
            return "Game(item=$item)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is GameItem2) return false

            if (item != other.item) return false

            return true
        }

        override fun hashCode(): Int {
            return item.hashCode()
        }
    }
}
