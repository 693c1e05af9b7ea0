/*
 * Plays the last watched item once per launch, but only when a series of session and library
 * checks all pass before it hands items to Nav. A live item replays its whole radio or TV group,
 * starting at the last channel. Any other item plays alone, taken from its saved progress.
 */
package com.drabenex.player

import com.drabenex.player.data.Library
import com.drabenex.player.data.Session
import com.drabenex.player.data.XtreamApi

/**
 * 앱 시작 시 1회: "종료 시 플레이어로 열기" 또는 "앱 시작 시 마지막 재생" 설정을
 * 만족하면 마지막으로 본 채널/VOD 를 바로 재생한다.
 * 예약된 채널/링크 열기가 있으면 양보한다.
 */
class ResumeLastPlayedAction(private val nav: Nav, private val api: XtreamApi) {
    suspend fun run() {
        if (Session.startupResumeDone) return
        // The flag is set before any other check, so a run that bails out early still counts as
        // done.
        Session.startupResumeDone = true
        // 예약된 채널/링크 열기가 있으면 양보
        if (Session.pendingChannelId != null || Session.pendingLink != null) return
        if (!Library.resumeOnStart) return
        // 종료 시 플레이어 바로열기 토글 또는 "시작 시 마지막 재생 열기"
        // (playLastOnStart) 가 켜져 있어야 동작한다.
        val p = Library.sp
        val openAtExit = p.getBoolean("playerOpenAtExit", false)
        val playLastOnStart = p.getBoolean("playLastOnStart", false)
        if (!openAtExit && !playLastOnStart) return
        val (type, id) = Library.lastPlayed() ?: return
        if (type == "live") {
            // 같은 라디오/TV 구분의 채널 목록에서 마지막 채널 위치부터 재생한다.
            val channels = runCatching { api.channels() }.getOrNull() ?: return
            val current = channels.find { it.id == id } ?: return
            val siblings = channels.filter { it.radio == current.radio }
            // The index is taken within siblings and not within the full list, because items is
            // built from siblings; for example, the third TV channel gives idx 2.
            val idx = siblings.indexOfFirst { it.id == id }.takeIf { it >= 0 } ?: return
            val items = siblings.map { api.play(it) }
            nav.play(items, idx)
        } else {
            val item = Library.progress(id)?.playable ?: return
            // 기록된 항목 한 개만 넘긴다.
            nav.play(listOf(item))
        }
    }
}
