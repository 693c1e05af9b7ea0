/*
 * One Comparator class whose kind, fixed at construction, picks one of three unrelated orderings;
 * each ordering casts its arguments, so an argument of the wrong type throws ClassCastException.
 */
package com.drabenex.player.player;

import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;

import kotlin.comparisons.ComparisonsKt;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.Comparator;

import kotlin.Pair;

/**
 * Several comparators in one, picked by [kind]: 0 puts IPv4 addresses before IPv6, 1 orders
 * pairs by their second value, largest first, any other kind orders [MediaCodecInfo]s with
 * software codecs before hardware-accelerated ones.
 */
public final class Ipv4FirstDns$lookup$$inlined$sortedBy$1 implements Comparator {
    public final int kind;

    public Ipv4FirstDns$lookup$$inlined$sortedBy$1(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (kind) {
            case 0:
                // Each address maps to 0 if it is IPv4 and to 1 otherwise; IPv4 a against IPv6 b
                // compares 0 with 1, which is negative, so a comes first.
                return ComparisonsKt.compareValues(!((InetAddress) a instanceof Inet4Address) ? 1 : 0,
                        !((InetAddress) b instanceof Inet4Address) ? 1 : 0);
            case 1:
                // The arguments are swapped: seconds of 3 and 7 compare as 7 against 3, which is
                // positive, so the pair holding 7 sorts first.
                return ComparisonsKt.compareValues((Comparable) ((Pair) b).getSecond(), (Comparable) ((Pair) a).getSecond());
            default:
                return ComparisonsKt.compareValues(((MediaCodecInfo) a).hardwareAccelerated,
                        ((MediaCodecInfo) b).hardwareAccelerated);
        }
    }
}
