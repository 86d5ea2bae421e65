/*
 * Converts instants and date-times into UTC text. Every public method ends in formatUtc(Instant,
 * DateTimeFormatter) or in one of the two toUtcString overloads that take a DateTimeFormatter,
 * which move the value into the UTC zone and then format it. Overloads that take a pattern string
 * build a new US-locale formatter on each call. The no-pattern overloads share one default
 * formatter.
 */
package com.ixsaria.main.utils;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * Утилиты для работы со временем UTC
 */
public final class UtcTimeUtils {

    /**
     * DateTimeFormatter is immutable and thread-safe, so this one shared instance can serve all
     * callers. The US locale keeps the output independent of the device locale.
     */
    private static final DateTimeFormatter DEFAULT_FORMATTER =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                    .withLocale(Locale.US);

    private UtcTimeUtils() {}

    // ============ ТЕКУЩЕЕ UTC ВРЕМЯ ============

    /**
     * Возвращает текущее время UTC в формате "yyyy-MM-dd HH:mm:ss"
     */
    public static String getCurrentUtcString() {
        return formatUtc(Instant.now(), DEFAULT_FORMATTER);
    }

    /**
     * Возвращает текущее время UTC в заданном формате
     */
    public static String getCurrentUtcString(String pattern) {
        // ofPattern throws IllegalArgumentException for an invalid pattern, before the time is
        // ever read.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(pattern)
                .withLocale(Locale.US);
        return formatUtc(Instant.now(), formatter);
    }

    /**
     * Возвращает текущее время UTC как Instant
     */
    public static Instant getCurrentUtcInstant() {
        return Instant.now();
    }

    // ============ ФОРМАТИРОВАНИЕ ============

    /**
     * Форматирует Instant в UTC строку с default форматом
     */
    public static String formatUtc(Instant instant) {
        return formatUtc(instant, DEFAULT_FORMATTER);
    }

    /**
     * Форматирует Instant в UTC строку с заданным форматом
     */
    public static String formatUtc(Instant instant, DateTimeFormatter formatter) {
        // Only the zone changes, never the instant. An instant at 12:00:00Z always formats as
        // 12:00:00 with the default pattern. A null instant throws NullPointerException.
        return instant.atZone(ZoneId.of("UTC")).format(formatter);
    }

    /**
     * Форматирует Instant в UTC строку с заданным паттерном
     */
    public static String formatUtc(Instant instant, String pattern) {
        return formatUtc(instant, DateTimeFormatter.ofPattern(pattern).withLocale(Locale.US));
    }

    // ============ ПРЕОБРАЗОВАНИЕ В UTC СТРОКУ ============

    /**
     * Преобразует LocalDateTime (в системной зоне) в строку UTC
     * с default форматом ("yyyy-MM-dd HH:mm:ss")
     */
    public static String toUtcString(LocalDateTime time) {
        return toUtcString(time, DEFAULT_FORMATTER);
    }

    /**
     * Преобразует LocalDateTime (в системной зоне) в строку UTC
     * с заданным паттерном
     */
    public static String toUtcString(LocalDateTime time, String pattern) {
        return toUtcString(time, DateTimeFormatter.ofPattern(pattern).withLocale(Locale.US));
    }

    /**
     * Преобразует LocalDateTime (в системной зоне) в строку UTC
     */
    public static String toUtcString(LocalDateTime time, DateTimeFormatter formatter) {
        // The result depends on the device zone at call time. Local 15:30:00 in a UTC+3 zone
        // becomes 12:30:00. For a time in a DST gap, atZone moves it forward by the gap length.
        // For a time in a DST overlap, it takes the earlier offset.
        return time.atZone(ZoneId.systemDefault())
                .withZoneSameInstant(ZoneId.of("UTC"))
                .format(formatter);
    }

    /**
     * Преобразует ZonedDateTime в строку UTC
     * с default форматом ("yyyy-MM-dd HH:mm:ss")
     */
    public static String toUtcString(ZonedDateTime time) {
        return toUtcString(time, DEFAULT_FORMATTER);
    }

    /**
     * Преобразует ZonedDateTime в строку UTC
     * с заданным паттерном
     */
    public static String toUtcString(ZonedDateTime time, String pattern) {
        return toUtcString(time, DateTimeFormatter.ofPattern(pattern).withLocale(Locale.US));
    }

    /**
     * Преобразует ZonedDateTime в строку UTC
     */
    public static String toUtcString(ZonedDateTime time, DateTimeFormatter formatter) {
        // withZoneSameInstant keeps the moment and changes only the zone. For example, 09:00 at
        // +02:00 formats as 07:00:00.
        return time.withZoneSameInstant(ZoneId.of("UTC")).format(formatter);
    }

}
