/*
 * Turns a text list of scanned networks, built from entries of a number, a dot, "name:" and
 * "mac:", into WiFiScanResult objects that hold an int id, the name and a lowercased MAC. Three
 * separate static entry points parse the same text. One scans it with a regex. One splits it on
 * whitespace and hands each record to parseSingleRecord. The third uses a stricter regex, checks
 * each MAC with isValidMacAddress and prints any unmatched tail. All three return an empty list
 * for null or blank input and skip a failing entry without stopping.
 */
package com.ixsaria.main.ui.device_set.power_saving_area.wifi;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * WiFi扫描结果解析器
 * 用于解析 "01.name:MyWifi mac:00:11:22:33:44:55 02.name: mac: ..." 格式的字符串
 */
public class WiFiScanParser {

    /**
     * 解析WiFi扫描结果字符串
     * @param scanResultString 原始字符串
     * @return WiFi扫描结果列表
     */
    public static List<WiFiScanResult> parseWiFiScanResult(String scanResultString) {
        List<WiFiScanResult> results = new ArrayList<>();
        
        if (scanResultString == null || scanResultString.trim().isEmpty()) {
            return results;
        }
        
        // 正则表达式匹配模式
        // 匹配 "01.name:MyWifi mac:00:11:22:33:44:55" 这样的模式
        Pattern pattern = Pattern.compile("(\\d+)\\.name:([^\\s]*)\\s+mac:([a-fA-F0-9:]+)");
        Matcher matcher = pattern.matcher(scanResultString);
        
        while (matcher.find()) {
            try {
                // Leading zeros are dropped. A digit run too long for an int throws, and only that
                // entry is skipped.
                int id = Integer.parseInt(matcher.group(1));
                String name = matcher.group(2);
                String mac = matcher.group(3).toLowerCase(); // 统一转换为小写
                
                WiFiScanResult result = new WiFiScanResult(id, name, mac);
                results.add(result);
            } catch (Exception e) {
                // 如果某个条目解析失败，继续解析其他条目
                e.printStackTrace();
            }
        }
        
        return results;
    }
    
    /**
     * 使用简单的分割方法解析WiFi扫描结果
     * 这个方法更简单，但可能不够灵活
     * @param scanResultString 原始字符串
     * @return WiFi扫描结果列表
     */
    public static List<WiFiScanResult> parseWiFiScanResultBySplit(String scanResultString) {
        List<WiFiScanResult> results = new ArrayList<>();
        
        if (scanResultString == null || scanResultString.trim().isEmpty()) {
            return results;
        }
        
        // 按每个条目（编号.name:）前的空白分割
        String[] parts = scanResultString.trim().split("\\s+(?=\\d+\\.name:)");
        
        for (String part : parts) {
            try {
                WiFiScanResult result = parseSingleRecord(part);
                if (result != null) {
                    results.add(result);
                }
            } catch (Exception e) {
                // 如果某个条目解析失败，继续解析其他条目
                e.printStackTrace();
            }
        }
        
        return results;
    }
    
    /**
     * 解析单个WiFi扫描记录
     * @param record 单个记录字符串，如 "01.name:MyWifi mac:00:11:22:33:44:55"
     * @return WiFiScanResult对象，如果解析失败返回null
     */
    private static WiFiScanResult parseSingleRecord(String record) {
        if (record == null || record.trim().isEmpty()) {
            return null;
        }
        
        try {
            record = record.trim();
            
            // 分割成两部分：ID+name 和 mac
            String[] parts = record.split("\\s+");
            if (parts.length < 2) {
                return null;
            }
            
            // 解析第一部分：ID和name
            String idNamePart = parts[0];
            int dotIndex = idNamePart.indexOf('.');
            if (dotIndex == -1) {
                return null;
            }
            
            int nameIndex = idNamePart.indexOf("name:");
            if (nameIndex == -1) {
                return null;
            }
            // The id is the text before the first dot; if it is not numeric it throws, and the
            // record becomes null.
            int id = Integer.parseInt(idNamePart.substring(0, dotIndex));
            
            String name = idNamePart.substring(nameIndex + 5); // "name:".length() = 5
            
            // 解析第二部分：MAC地址
            String macPart = parts[1];
            int macIndex = macPart.indexOf("mac:");
            if (macIndex == -1) {
                return null;
            }
            
            // The MAC is taken as it stands after "mac:" and is not checked for format here.
            String mac = macPart.substring(macIndex + 4).toLowerCase(); // "mac:".length() = 4
            
            return new WiFiScanResult(id, name, mac);
            
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * 更健壮的解析方法，处理空名称等边界情况
     * @param scanResultString 原始字符串
     * @return WiFi扫描结果列表
     */
    public static List<WiFiScanResult> parseWiFiScanResultRobust(String scanResultString) {
        List<WiFiScanResult> results = new ArrayList<>();
        
        if (scanResultString == null || scanResultString.trim().isEmpty()) {
            return results;
        }
        
        // 更灵活的正则表达式匹配模式
        // 支持空名称的情况
        Pattern pattern = Pattern.compile("(\\d+)\\.\\s*name:([^\\s]*?)\\s+mac:([a-fA-F0-9:]{17})");
        Matcher matcher = pattern.matcher(scanResultString);
        
        int lastEnd = 0;
        
        while (matcher.find()) {
            try {
                int id = Integer.parseInt(matcher.group(1));
                String name = matcher.group(2);
                String mac = matcher.group(3).toLowerCase();
                
                // 验证MAC地址格式
                if (isValidMacAddress(mac)) {
                    WiFiScanResult result = new WiFiScanResult(id, name, mac);
                    results.add(result);
                }
                
                // Moves past every matched entry, including those the MAC check dropped, unless
                // parsing that entry threw.
                lastEnd = matcher.end();
                
            } catch (Exception e) {
                // 如果某个条目解析失败，继续解析其他条目
                e.printStackTrace();
            }
        }
        
        // 处理可能的尾部数据
        if (lastEnd < scanResultString.length()) {
            // 记录未解析的部分用于调试
            String remaining = scanResultString.substring(lastEnd);
            System.out.println("未解析的内容: " + remaining);
        }
        
        return results;
    }
    
    /**
     * 验证MAC地址格式
     * @param mac MAC地址字符串
     * @return 是否为有效的MAC地址
     */
    private static boolean isValidMacAddress(String mac) {
        if (mac == null) {
            return false;
        }
        
        // MAC地址格式：6组十六进制数字，用冒号或连字符分隔
        String macPattern = "^([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2})$";
        return mac.matches(macPattern);
    }
}
