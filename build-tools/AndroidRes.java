/*
 * Runs as a build step that takes paired "--key value" arguments, checks that the framework APK,
 * aapt and the manifest exist, then works through the AARs, the app's res and the given R sources
 * in a fixed order. Unpacked AAR res is rewritten with regexes, and the app res is copied while
 * each resource it defines is recorded by type and R field name. Those records and the ids read
 * from the given R sources produce public.xml, which pins ids when aapt links. Afterwards the attr
 * and anim type ids are exchanged back inside the resource APK and R.txt. The linked R.txt is then
 * compared with the given ids and feeds the generated library R classes; any check that fails
 * prints a message and exits with status 1.
 */
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.function.Function;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Resource step of the Maven build (generate-sources): unpacks the AARs, puts their classes into --classes,
 * patches their res for Debian's aapt 1 against API 29's framework-res, links the app's res with the fixed ids
 * of the given R classes, checks those ids, and writes the library R classes and Robolectric's test config.
 */
public class AndroidRes {
    /**
     * Framework resource APK, passed to aapt as the -I include and dumped by frameworkAttrs() for
     * the names of framework attrs.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Maps each option name, without its leading dashes, to all values given for it in argument
     * order; opt() reads only the first, while r-source and lib-first use every value.
     */
    static final Map<String, List<String>> OPTS = new HashMap<>();
    /**
     * Lazy cache filled by frameworkAttrs(); it stays null when no AAR needs patching.
     */
    static Set<String> frameworkAttrs;

    public static void main(String[] args) throws Exception {
        long t0 = System.currentTimeMillis();
        // Arguments are consumed in pairs, so a trailing unpaired argument is ignored; "--r-source
        // a --r-source b" yields r-source -> [a, b].
        for (int i = 0; i + 1 < args.length; i += 2) OPTS.computeIfAbsent(args[i].replaceFirst("^--", ""), k -> new ArrayList<>()).add(args[i + 1]);
        Path out = path("out"), classes = path("classes"), manifest = path("manifest"), res = path("res");
        String aapt = opt("aapt", "aapt"), appPackage = opt("app-package", null);
        if (!Files.isRegularFile(Path.of(FRAMEWORK))) fail(FRAMEWORK + " is missing: apt-get install -y android-framework-res");
        // A bare name is looked for in each PATH directory; a name with a slash is checked as
        // given, because splitting "" gives one empty element and Path.of("", aapt) is aapt
        // itself.
        if (Stream.of((aapt.contains("/") ? "" : System.getenv("PATH")).split(":")).noneMatch(d -> Files.isExecutable(Path.of(d, aapt))))
            fail("aapt (" + aapt + ") is missing: apt-get install -y aapt");
        if (!Files.isRegularFile(manifest)) fail("no manifest " + manifest);

        // 1+2. AARs: unpack, patch res, classes into --classes (skipped when up to date)
        boolean classesThere = Files.isDirectory(classes);
        // Sorted by AAR base name, so unpacking and the default link order are alphabetical; each
        // name maps to out/aar/<name>.
        Map<String, Path> aars = new TreeMap<>();
        try (Stream<Path> s = Files.list(path("aars"))) {
            s.map(p -> p.getFileName().toString()).filter(n -> n.endsWith(".aar")).map(n -> n.substring(0, n.length() - 4)).forEach(n -> aars.put(n, out.resolve("aar/" + n)));
        }
        aars.entrySet().stream().forEach(e -> {
            // The IOException is wrapped because a forEach lambda cannot throw a checked
            // exception.
            try { unpack(path("aars").resolve(e.getKey() + ".aar"), e.getValue(), classes, classesThere); } catch (IOException x) { throw new UncheckedIOException(x); }
        });

        // 3. app res copy, what it defines, public.xml from the given R
        Map<String, Map<String, Integer>> given = new TreeMap<>();
        Map<String, int[]> givenArrays = new TreeMap<>();
        // Nonexistent R sources are skipped; readR aborts when one name gets two different ids
        // across the sources.
        for (String src : OPTS.getOrDefault("r-source", List.of())) if (Files.exists(Path.of(src))) readR(Path.of(src), given, givenArrays);
        Path appRes = out.resolve("app-res");
        // Recreated each run so resources removed from res leave nothing behind.
        delete(appRes);
        Map<String, Map<String, String>> defined = new HashMap<>();
        if (Files.isDirectory(res)) copyAppRes(res, appRes, defined);
        Map<String, Integer> fixed = new TreeMap<>();
        List<String> undefined = new ArrayList<>();
        // pub and ids start from the same XML header; ids gives each pinned id name an item
        // definition.
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n"), ids = new StringBuilder(pub);
        given.forEach((type, names) -> names.forEach((name, id) -> {
            // Styleable fields hold indices or attr arrays rather than resource ids, so they are
            // checked after linking instead of pinned.
            if (type.equals("styleable")) return;
            // The given R field name is turned back into the name written in res, e.g. field
            // Theme_App back to Theme.App.
            String actual = defined.getOrDefault(type, Map.of()).get(name);
            // public.xml may not name a resource that res lacks, so such names are only listed in
            // undefined-fixed-ids.txt.
            if (actual == null) { undefined.add(type + "/" + name); return; }
            fixed.put(type + " " + name, id);
            // The id is pinned with attr and anim type ids exchanged, since swapApk exchanges them
            // back after linking; given attr 0x7f040003 is pinned as 0x7f010003.
            pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, actual, swap(id)));
            if (type.equals("id")) ids.append("  <item type=\"id\" name=\"").append(actual).append("\"/>\n");
        }));
        Files.createDirectories(appRes.resolve("values"));
        Files.writeString(appRes.resolve("values/public.xml"), pub + "</resources>\n");
        Files.writeString(appRes.resolve("values/public_ids.xml"), ids + "</resources>\n");
        Files.write(out.resolve("undefined-fixed-ids.txt"), undefined);

        // 4. aapt: app res, then --lib-first AARs, then the others alphabetically
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "--auto-add-overlay", "-M", manifest.toString(), "-I", FRAMEWORK,
                "-F", out.resolve("resources.ap_").toString(), "--output-text-symbols", out.toString(), "-J", out.resolve("aapt-r").toString(), "-m"));
        // assets is the one optional path; path() returns null for it when it is not passed.
        Path assets = path("assets");
        if (assets != null && Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        // Names from --lib-first come first in their given order, then the remaining AARs
        // alphabetically; a lib-first name without an AAR is skipped when building -S below.
        List<String> order = new ArrayList<>(OPTS.getOrDefault("lib-first", List.of()));
        aars.keySet().stream().filter(n -> !order.contains(n)).forEach(order::add);
        cmd.addAll(List.of("-S", appRes.toString()));
        for (String n : order) if (aars.containsKey(n) && Files.isDirectory(aars.get(n).resolve("res"))) cmd.addAll(List.of("-S", aars.get(n).resolve("res").toString()));
        Files.createDirectories(out.resolve("aapt-r"));
        // Deleted first so the swap below can only read what this aapt run wrote.
        Files.deleteIfExists(out.resolve("resources.ap_"));
        // inheritIO puts aapt's own messages in the build output; a non-zero exit aborts the run.
        if (new ProcessBuilder(cmd).inheritIO().start().waitFor() != 0) fail("aapt package failed (see its messages above)");

        // type ids back: attr 0x01 -> 0x04, anim 0x04 -> 0x01, in the .ap_ and in R.txt
        swapApk(out.resolve("resources.ap_"));
        Path rTxt = out.resolve("R.txt");
        // Only app ids with type byte 01 or 04 match, and each goes through swap, so 0x7f010005
        // becomes 0x7f040005 and R.txt shows the given numbering.
        String rText = Pattern.compile("0x7f0[14][0-9a-f]{4}").matcher(Files.readString(rTxt)).replaceAll(m -> String.format("0x%08x", swap(Integer.parseUnsignedInt(m.group().substring(2), 16))));
        Files.writeString(rTxt, rText);
        Map<String, String> linked = new HashMap<>();
        // R.txt lines have four space-separated fields, e.g. "int attr foo 0x7f040000"; linked
        // maps "attr foo" to the value text, which for int[] is the whole brace list.
        for (String line : rText.split("\n")) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) linked.put(f[1] + " " + f[2], f[3].trim());
        }

        // 5. the fixed ids and the given styleables (those whose attrs are all defined) must come out as given
        List<String> diffs = new ArrayList<>();
        // Each pinned id must come back unchanged; a symbol missing from R.txt counts as a
        // difference too.
        fixed.forEach((key, id) -> {
            String got = linked.get(key);
            if (got == null || Integer.decode(got).intValue() != id) diffs.add(key.replace(' ', '/') + ": given 0x" + Integer.toHexString(id) + ", linked " + got);
        });
        // Keeps only the given attr ids that were actually pinned, since only those are sure to
        // link to their given values.
        Set<Integer> fixedAttrs = new HashSet<>(given.getOrDefault("attr", Map.of()).values());
        fixedAttrs.retainAll(fixed.values());
        List<String> arrays = new ArrayList<>(givenArrays.keySet());
        // Longest names first, so an index field goes to the longest array its name starts with:
        // Foo_Bar_x goes to Foo_Bar, not Foo.
        arrays.sort(Comparator.comparing(String::length).reversed());
        Set<String> checked = new HashSet<>();
        givenArrays.forEach((name, attrs) -> {
            // An array is compared only when res declares that styleable and each of its attrs is
            // a framework attr (top byte 0x01) or a pinned app attr.
            if (!defined.getOrDefault("styleable", Map.of()).containsKey(name) || !Arrays.stream(attrs).allMatch(a -> a >>> 24 == 1 || fixedAttrs.contains(a))) return;
            checked.add(name);
            if (!Arrays.equals(attrs, intArray(linked.get("styleable " + name))))
                diffs.add("styleable/" + name + ": given " + hex(attrs) + ", linked " + linked.get("styleable " + name));
        });
        given.getOrDefault("styleable", Map.of()).forEach((name, index) -> {
            String array = arrays.stream().filter(a -> name.startsWith(a + "_")).findFirst().orElse(null);
            String got = linked.get("styleable " + name);
            // Index fields are compared only for arrays compared above; a name matching no array
            // has a null array, which is never in checked.
            if (checked.contains(array) && (got == null || Integer.parseInt(got) != index)) diffs.add("styleable/" + name + ": given " + index + ", linked " + got);
        });
        if (!diffs.isEmpty()) fail("linked ids differ from the given R:\n  " + String.join("\n  ", diffs));

        // 6. one R.java per library package, with the linked ids
        Map<String, Map<String, Set<String>>> libs = new TreeMap<>();
        // Each AAR's R.txt lists the symbols its classes use; their values come from the app's
        // linked R.txt, because the AAR res was linked into the app's table.
        for (Path dir : aars.values()) {
            Path txt = dir.resolve("R.txt"), man = dir.resolve("AndroidManifest.xml");
            if (!Files.exists(txt) || !Files.exists(man)) continue;
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(man));
            if (!m.find()) continue;
            for (String line : Files.readAllLines(txt)) {
                String[] f = line.split(" ", 4);
                // Symbols are grouped by library package and type and kept sorted, so AARs sharing
                // a package merge and duplicate symbols collapse; each entry keeps its field type
                // (int or int[]) with its name.
                if (f.length == 4) libs.computeIfAbsent(m.group(1), k -> new TreeMap<>()).computeIfAbsent(f[1], k -> new TreeSet<>()).add(f[0] + " " + f[2]);
            }
        }
        Path genR = out.resolve("gen-r");
        delete(genR);
        List<String> missing = new ArrayList<>();
        for (var lib : libs.entrySet()) {
            StringBuilder java = new StringBuilder("package " + lib.getKey() + ";\n\npublic final class R {\n");
            for (var type : lib.getValue().entrySet()) {
                java.append("    public static final class ").append(type.getKey()).append(" {\n");
                for (String sym : type.getValue()) {
                    String[] f = sym.split(" ");
                    String value = linked.get(type.getKey() + " " + f[1]);
                    // When ColorStateListItem_android_lStar has no linked value, it takes the
                    // value linked for ColorStateListItem_lStar.
                    if (value == null && sym.equals("int ColorStateListItem_android_lStar")) value = linked.get("styleable ColorStateListItem_lStar");
                    if (value == null) missing.add(lib.getKey() + " " + type.getKey() + " " + f[1]);
                    // An int[] without a linked value becomes the empty array literal rather than
                    // 0.
                    if (f[0].equals("int[]")) value = value == null ? "{}" : value;
                    // An int symbol with no linked value is written as 0 and listed in
                    // missing-library-symbols.txt.
                    java.append("        public static ").append(f[0]).append(' ').append(f[1]).append(" = ").append(value == null ? "0" : value).append(";\n");
                }
                java.append("    }\n");
            }
            // The package's dots become directories under gen-r.
            Path file = genR.resolve(lib.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, java.append("}\n"));
        }
        Files.write(out.resolve("missing-library-symbols.txt"), missing);

        // 7. where Robolectric finds the resources
        Path config = path("test-config").resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // Absolute paths let the tests find the APK and manifest from any working directory.
        Files.writeString(config, "android_resource_apk=" + out.resolve("resources.ap_").toAbsolutePath() + "\nandroid_merged_manifest="
                + manifest.toAbsolutePath() + "\nandroid_custom_package=" + appPackage + "\n");
        System.out.printf("AndroidRes: %d AARs, %d fixed ids kept (%d given names not in res yet, see undefined-fixed-ids.txt), %d styleables checked,"
                + " %d library R classes (%d symbols without resource), %d ms%n", aars.size(), fixed.size(), undefined.size(), checked.size(),
                libs.size(), missing.size(), System.currentTimeMillis() - t0);
    }

    /**
     * Gives the first value passed for key, or def when the option is absent.
     */
    static String opt(String key, String def) { return OPTS.containsKey(key) ? OPTS.get(key).get(0) : def; }

    static Path path(String key) {
        String v = opt(key, null);
        // Every path option except assets is required.
        if (v == null && !key.equals("assets")) fail("missing argument --" + key);
        return v == null ? null : Path.of(v);
    }

    static void fail(String message) {
        System.err.println("AndroidRes: " + message);
        // The JVM ends here, so code after a failed check never runs.
        System.exit(1);
    }

    static void delete(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts children before their parents, so each directory is already empty
            // when it is deleted.
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }

    static List<Path> files(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) { return s.filter(Files::isRegularFile).collect(Collectors.toList()); }
    }

    static void unzip(Path zip, Path to) throws IOException {
        try (ZipFile z = new ZipFile(zip.toFile())) {
            for (ZipEntry e : Collections.list(z.entries())) {
                // Skipping JAR manifests means many JARs unzipped into one classes directory leave
                // no manifest there.
                if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
                Path f = to.resolve(e.getName());
                Files.createDirectories(f.getParent());
                // When several archives hold the same entry, the one unzipped last wins.
                Files.copy(z.getInputStream(e), f, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Two stamp files beside dir make reruns cheap: dir.stamp holds the AAR's CRC32 and guards
     * unzipping and patching, while dir.classes holds the CRC plus the absolute classes path and
     * guards class extraction, which is redone whenever --classes was absent at start.
     */
    static void unpack(Path aar, Path dir, Path classes, boolean classesThere) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(Files.readAllBytes(aar));
        String stamp = Long.toHexString(crc.getValue());
        Path unpacked = Path.of(dir + ".stamp"), extracted = Path.of(dir + ".classes");
        // A changed AAR is unpacked and patched again from scratch; the stamp is written last, so
        // an interrupted run repeats the work.
        if (!Files.exists(unpacked) || !Files.readString(unpacked).equals(stamp)) {
            delete(dir);
            unzip(aar, dir);
            if (Files.isDirectory(dir.resolve("res"))) patchRes(dir.resolve("res"));
            Files.writeString(unpacked, stamp);
        }
        String classesStamp = stamp + " " + classes.toAbsolutePath();
        if (classesThere && Files.exists(extracted) && Files.readString(extracted).equals(classesStamp)) return;
        if (Files.exists(dir.resolve("classes.jar"))) unzip(dir.resolve("classes.jar"), classes);
        // Every JAR under libs/, at any depth, is merged into classes as well.
        if (Files.isDirectory(dir.resolve("libs"))) for (Path jar : files(dir.resolve("libs"))) if (jar.toString().endsWith(".jar")) unzip(jar, classes);
        Files.writeString(extracted, classesStamp);
    }

    /**
     * Reads the framework attr names once per run from aapt's resource dump and caches them; an
     * empty result aborts, because patchRes would otherwise strip every android: attr.
     */
    static synchronized Set<String> frameworkAttrs() throws IOException {
        if (frameworkAttrs == null) {
            Process p = new ProcessBuilder(opt("aapt", "aapt"), "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
            String dump = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // Keeps the name from each dump line of the form "spec resource 0x...
            // android:attr/name:".
            frameworkAttrs = Pattern.compile("spec resource 0x\\w+ android:attr/(\\w+):").matcher(dump).results().map(m -> m.group(1)).collect(Collectors.toSet());
            if (frameworkAttrs.isEmpty()) fail("no attrs read from " + FRAMEWORK);
        }
        return frameworkAttrs;
    }

    /**
     * The leading \s* in MACRO and ATTR makes a removed element take its indentation with it.
     */
    static final Pattern MACRO = Pattern.compile("\\s*<macro name=\"([^\"]+)\">(.*?)</macro>", Pattern.DOTALL),
            FRACTION = Pattern.compile("<dimen( name=\"[^\"]+\")>([^<]*%)</dimen>"),
            STYLEABLE = Pattern.compile("<declare-styleable\\b.*?</declare-styleable>", Pattern.DOTALL),
            ATTR = Pattern.compile("\\s*(<attr\\b[^>]*?/>|<attr\\b[^>]*>.*?</attr>)", Pattern.DOTALL),
            NAME = Pattern.compile("name=\"([^\"]+)\""),
            ANDROID_ITEM = Pattern.compile("\\s*<item name=\"android:(\\w+)\"(\\s*/>|[^>]*>.*?</item>)", Pattern.DOTALL),
            ANDROID_XML_ATTR = Pattern.compile("\\s+android:(\\w+)\\s*=\\s*\"[^\"]*\""),
            VERSION = Pattern.compile("-v(\\d+)$");

    /**
     * quoteReplacement makes $ and backslashes in f's result literal text instead of group
     * references.
     */
    static String replace(Pattern p, String s, Function<MatchResult, String> f) {
        return p.matcher(s).replaceAll(m -> Matcher.quoteReplacement(f.apply(m)));
    }

    /** Makes an AAR's res acceptable to aapt 1 against API 29 (build.md section 5). */
    static void patchRes(Path res) throws IOException {
        try (Stream<Path> s = Files.list(res)) {
            for (Path d : s.collect(Collectors.toList())) {
                Matcher m = VERSION.matcher(d.getFileName().toString());
                // Directories qualified -v30 or higher are deleted outright: values-v31 goes,
                // while values-v29 and values stay.
                if (m.find() && Integer.parseInt(m.group(1)) >= 30) delete(d);
            }
        }
        List<Path> xmls = files(res).stream().filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList());
        Map<String, String> macros = new HashMap<>();
        // Macros are gathered from all values files before any file is rewritten, so a reference
        // resolves even when the macro lives in another file.
        for (Path f : xmls) if (isValues(f)) MACRO.matcher(read(f)).results().forEach(m -> macros.put(m.group(1), m.group(2).trim()));
        Set<String> fw = frameworkAttrs();
        for (Path f : xmls) {
            String s = read(f), t = s;
            // Up to ten passes resolve macros whose bodies use other macros; an unknown macro
            // stays as written.
            for (int i = 0; i < 10 && t.contains("@macro/"); i++) t = replace(Pattern.compile("@macro/(\\w+)"), t, m -> macros.getOrDefault(m.group(1), m.group()));
            if (isValues(f)) {
                // <id> elements become <item type="id">.
                t = MACRO.matcher(t).replaceAll("").replace("<id name=", "<item type=\"id\" name=").replace("</id>", "</item>");
                // For example, <dimen name="x">50%</dimen> becomes <item type="dimen"
                // name="x">50%</item>.
                t = FRACTION.matcher(t).replaceAll("<item type=\"dimen\"$1>$2</item>");
                t = replace(STYLEABLE, t, m -> {
                    Set<String> seen = new HashSet<>();
                    return replace(ATTR, m.group(), a -> {
                        Matcher n = NAME.matcher(a.group(1));
                        String name = n.find() ? n.group(1) : "";
                        // Within one declare-styleable a repeated attr name is dropped after its
                        // first occurrence, as is any android: attr the framework APK lacks.
                        if (!seen.add(name) || name.startsWith("android:") && !fw.contains(name.substring(8))) return "";
                        // The format is removed from android: attrs, which take their format from
                        // the framework definition.
                        return name.startsWith("android:") ? a.group().replaceFirst(" format=\"[^\"]*\"", "") : a.group();
                    });
                });
                // Style items that set a framework attr unknown to the framework APK are removed.
                t = replace(ANDROID_ITEM, t, m -> fw.contains(m.group(1)) ? m.group() : "");
            } else {
                // Outside values, @id/ references become @+id/ so aapt creates each id, and
                // android: XML attributes unknown to the framework are removed.
                t = replace(ANDROID_XML_ATTR, t.replace("\"@id/", "\"@+id/"), m -> fw.contains(m.group(1)) ? m.group() : "");
            }
            // A file is written only when changed, in the ISO-8859-1 it was read in, so every byte
            // round-trips.
            if (!t.equals(s)) Files.writeString(f, t, StandardCharsets.ISO_8859_1);
        }
    }

    /**
     * True for values, values-night, values-v21 and other qualified values directories.
     */
    static boolean isValues(Path f) { return f.getParent().getFileName().toString().startsWith("values"); }

    static String read(Path f) throws IOException { return Files.readString(f, StandardCharsets.ISO_8859_1); }

    static final Pattern PLUS_ID = Pattern.compile("@\\+id/([\\w.]+)"), ELEMENT = Pattern.compile("<(/?)([\\w-]+)([^>]*?)(/?)>"),
            TYPE = Pattern.compile("type=\"([^\"]+)\"");

    /** Copies the app's res (@id/ -> @+id/ outside values) and records every type/name it defines, by R field name. */
    static void copyAppRes(Path res, Path to, Map<String, Map<String, String>> defined) throws IOException {
        for (Path f : files(res)) {
            Path target = to.resolve(res.relativize(f).toString());
            Files.createDirectories(target.getParent());
            String dir = f.getParent().getFileName().toString(), file = f.getFileName().toString();
            // Files deeper than res/<dir>/ are copied unchanged and define nothing.
            if (!f.getParent().getParent().equals(res)) { Files.copy(f, target, StandardCopyOption.REPLACE_EXISTING); continue; }
            // A file outside values defines a resource of its directory's type named by the part
            // before the first dot, e.g. layout-land/main.xml gives layout main and
            // drawable/btn.9.png gives drawable btn.
            if (!dir.startsWith("values")) define(defined, dir.split("-")[0], file.replaceFirst("\\..*", ""));
            if (!file.endsWith(".xml")) { Files.copy(f, target, StandardCopyOption.REPLACE_EXISTING); continue; }
            // Values files stay as read; other XML gets @+id/, so each id it refers to is also
            // created and recorded below.
            String s = dir.startsWith("values") ? read(f) : read(f).replace("\"@id/", "\"@+id/");
            // Every @+id in the file counts as a defined id; dotted names are recorded under their
            // underscore field name.
            PLUS_ID.matcher(s).results().forEach(m -> define(defined, "id", m.group(1)));
            if (dir.startsWith("values")) valuesEntries(s, defined);
            Files.writeString(target, s, StandardCharsets.ISO_8859_1);
        }
    }

    /** The entries of a values file: top-level elements of <resources>, and the attrs of each declare-styleable. */
    static void valuesEntries(String s, Map<String, Map<String, String>> defined) {
        // Comments and CDATA are removed first so tags inside them cannot shift the depth count.
        s = s.replaceAll("(?s)<!--.*?-->|<!\\[CDATA\\[.*?]]>", "");
        int depth = 0;
        String styleable = null;
        Matcher m = ELEMENT.matcher(s);
        while (m.find()) {
            String tag = m.group(2), attrs = m.group(3);
            // A closing tag lowers depth; returning to depth 1 means a declare-styleable has
            // closed, which ends attr collection.
            if (!m.group(1).isEmpty()) { if (--depth == 1) styleable = null; continue; }
            Matcher n = NAME.matcher(attrs);
            String name = n.find() ? n.group(1) : null;
            if (depth == 1 && name != null) {
                Matcher t = TYPE.matcher(attrs);
                // item takes its type attribute, any tag ending in array defines "array",
                // declare-styleable defines "styleable", and any other tag is its own type, e.g.
                // <color name="x"> gives color x.
                String type = tag.equals("item") ? (t.find() ? t.group(1) : null) : tag.endsWith("array") ? "array" : tag.equals("declare-styleable") ? "styleable" : tag;
                // These tag names are not recorded as resource types.
                if (type != null && !Set.of("public", "eat-comment", "skip", "java-symbol", "add-resource").contains(type)) define(defined, type, name);
                if (tag.equals("declare-styleable")) styleable = name;
            } else if (depth == 2 && styleable != null && tag.equals("attr") && name != null) define(defined, "attr", name);
            // Self-closing tags do not deepen the nesting.
            if (m.group(4).isEmpty()) depth++;
        }
    }

    /**
     * Names with a colon belong to another package and are skipped; the rest are keyed by R field
     * name, e.g. Theme.App under Theme_App.
     */
    static void define(Map<String, Map<String, String>> defined, String type, String name) {
        if (!name.contains(":")) defined.computeIfAbsent(type, k -> new HashMap<>()).put(name.replace('.', '_'), name);
    }

    static final Pattern CLASS = Pattern.compile("\\bclass\\s+(\\w+)"),
            FIELD = Pattern.compile("public\\s+static\\s+(?:final\\s+)?int(\\[\\])?\\s+(\\w+)\\s*=\\s*(\\{[^}]*}|[0-9a-fA-Fx]+)\\s*;");

    /** Reads the int and int[] fields of a given R.java, by type; styleable indices go under "styleable". */
    static void readR(Path src, Map<String, Map<String, Integer>> given, Map<String, int[]> arrays) throws IOException {
        // Comments are stripped so commented-out classes and fields are not read.
        String text = Files.readString(src).replaceAll("(?s)/\\*.*?\\*/|//[^\n]*", "");
        Matcher c = CLASS.matcher(text), f = FIELD.matcher(text);
        TreeMap<Integer, String> classes = new TreeMap<>();
        while (c.find()) classes.put(c.start(), c.group(1));
        while (f.find()) {
            String type = classes.floorEntry(f.start()).getValue();
            // Styleable arrays are keyed by field name alone, apart from the per-type maps.
            if (f.group(1) != null) { arrays.put(f.group(2), intArray(f.group(3))); continue; }
            // Long.decode reads decimal and 0x hex alike, and intValue keeps the low 32 bits.
            int value = Long.decode(f.group(3)).intValue();
            Integer old = given.computeIfAbsent(type, k -> new TreeMap<>()).put(f.group(2), value);
            // The same name with two different ids across sources aborts the run; styleable
            // indices are exempt.
            if (old != null && old != value && !type.equals("styleable")) fail(type + "/" + f.group(2) + " has two ids in the given R classes");
        }
    }

    static int[] intArray(String s) {
        if (s == null) return null;
        // "{ 0x0101, 0x7f040002 }" gives [0x101, 0x7f040002] and "{}" gives an empty array; null
        // stays null, so comparing with a missing linked array fails.
        return Arrays.stream(s.replaceAll("[{}\\s]", "").split(",")).filter(x -> !x.isEmpty()).mapToInt(x -> Long.decode(x).intValue()).toArray();
    }

    /**
     * Formats like { 0x7f040001, 0x7f040002 } for the difference report.
     */
    static String hex(int[] a) { return Arrays.stream(a).mapToObj(i -> String.format("0x%08x", i)).collect(Collectors.joining(", ", "{ ", " }")); }

    /** attr <-> anim type ids (0x7f04 <-> 0x7f01): aapt 1 wants attr first. */
    static int swap(int id) {
        // Only ids with top byte 0x7f change; framework ids pass through.
        if (id >>> 24 != 0x7f) return id;
        int type = id >> 16 & 0xff;
        // 0x7f010003 becomes 0x7f040003 and 0x7f040003 becomes 0x7f010003; other types are
        // untouched, so swapping twice restores the id.
        return type == 1 ? id & 0xff00ffff | 0x40000 : type == 4 ? id & 0xff00ffff | 0x10000 : id;
    }

    /**
     * Rewrites in place the 32-bit id at byte offset p.
     */
    static void swapAt(ByteBuffer b, int p) { b.putInt(p, swap(b.getInt(p))); }

    /** A Res_value at p: references and attribute references. */
    static void swapValue(ByteBuffer b, int p) {
        // The value's type byte sits at offset 3 and its data word at offset 4; only the four type
        // codes tested here have their data swapped.
        int type = b.get(p + 3) & 0xff;
        if (type == 1 || type == 2 || type == 7 || type == 8) swapAt(b, p + 4);
    }

    static void swapTable(ByteBuffer b) {
        // Walks the chunks after the table header: the header size is the short at offset 2, the
        // total size the int at 4, and each chunk's own size at its offset 4 advances p.
        for (int p = b.getShort(2); p < b.getInt(4); p += b.getInt(p + 4)) {
            // Only the chunk for package id 0x7f is changed.
            if (b.getShort(p) != 0x0200 || b.getInt(p + 8) != 0x7f) continue;
            // The type string pool's offset is read at 268 from the package chunk start, and its
            // string offsets begin after the pool header.
            int pool = p + b.getInt(p + 268), types = pool + b.getShort(pool + 2);  // offsets of the type strings: swap the 1st and 4th
            int first = b.getInt(types);
            // Exchanging the 1st and 4th string offsets makes the type names follow the exchanged
            // type ids.
            b.putInt(types, b.getInt(types + 12));
            b.putInt(types + 12, first);
            for (int q = p + b.getShort(p + 2); q < p + b.getInt(p + 4); q += b.getInt(q + 4)) {
                int chunk = b.getShort(q);
                if (chunk != 0x0201 && chunk != 0x0202) continue;
                // The type id byte at offset 8 maps 1 to 4 and 4 to 1 through 5 - id.
                int id = b.get(q + 8);
                if (id == 1 || id == 4) b.put(q + 8, (byte) (5 - id));
                // The 0x0202 chunks carry only the type id, with no entries to rewrite.
                if (chunk == 0x0202) continue;
                int entries = q + b.getInt(q + 16);
                for (int i = 0; i < b.getInt(q + 12); i++) {
                    // Entry offsets follow the chunk header, one per entry; -1 marks an entry that
                    // is absent.
                    int offset = b.getInt(q + b.getShort(q + 2) + 4 * i);
                    if (offset == -1) continue;
                    int e = entries + offset, size = b.getShort(e) & 0xffff;
                    // With flag bit 1 clear the entry holds one value right after its header;
                    // otherwise it holds a parent reference at +8, a count at +12, then 12-byte
                    // items of name id and value.
                    if ((b.getShort(e + 2) & 1) == 0) { swapValue(b, e + size); continue; }
                    swapAt(b, e + 8);  // bag parent
                    for (int k = 0, map = e + size; k < b.getInt(e + 12); k++, map += 12) { swapAt(b, map); swapValue(b, map + 4); }
                }
            }
        }
    }

    static void swapXml(ByteBuffer b) {
        // Same chunk walk over a binary XML document.
        for (int p = b.getShort(2); p < b.getInt(4); p += b.getInt(p + 4)) {
            int chunk = b.getShort(p), header = b.getShort(p + 2);
            if (chunk == 0x0180) for (int q = p + header; q < p + b.getInt(p + 4); q += 4) swapAt(b, q);  // attribute resource map
            else if (chunk == 0x0104) swapValue(b, p + header + 4);
            else if (chunk == 0x0102) {
                // The element extension gives the attribute start, size and count; each
                // attribute's typed value is 12 bytes in.
                int ext = p + header, start = b.getShort(ext + 8) & 0xffff, size = b.getShort(ext + 10) & 0xffff;
                for (int i = 0; i < (b.getShort(ext + 12) & 0xffff); i++) swapValue(b, ext + start + i * size + 12);
            }
        }
    }

    static void swapApk(Path apk) throws IOException {
        // A new archive is written beside the APK and replaces it only after each entry is copied.
        Path tmp = Path.of(apk + ".tmp");
        try (ZipFile zip = new ZipFile(apk.toFile()); ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(tmp))) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                byte[] data = zip.getInputStream(e).readAllBytes();
                ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                if (e.getName().equals("resources.arsc")) swapTable(b);
                else if (e.getName().endsWith(".xml") && data.length > 8 && b.getShort(0) == 3) swapXml(b);
                ZipEntry n = new ZipEntry(e.getName());
                n.setMethod(e.getMethod());
                // ZipOutputStream needs size, compressed size and CRC up front for stored entries;
                // for deflated ones it computes them.
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    n.setSize(data.length);
                    n.setCompressedSize(data.length);
                    n.setCrc(crc.getValue());
                }
                out.putNextEntry(n);
                out.write(data);
                out.closeEntry();
            }
        }
        Files.move(tmp, apk, StandardCopyOption.REPLACE_EXISTING);
    }
}
