// Build step run by the pom (java build/AndroidRes.java <basedir> <framework-res.apk> <build dir>):
// unpacks the AAR dependencies, puts their classes on the class path, makes their res/ readable
// for Debian's aapt (v1), runs aapt over the app's and the libraries' resources, writes the app's
// R and one R class per library (from its R.txt, with the app table's values), compiles them, and
// writes the test_config.properties that Robolectric reads, pointing it at a merged manifest (the app's
// manifest plus the components, meta-data and permissions the libraries declare, as a Gradle build merges them). The library R classes kept in
// src/main/java/androidx are compiled here too (kapt's javac refuses their file names).
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.tools.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * All state is static: main sets base, target, classes, testClasses and work before anything else,
 * and the helpers read those fields, so the helpers cannot be called on their own before main has
 * run.
 */
public class AndroidRes {
    static Path base, target, classes, testClasses, work, aarRes;
    /**
     * Keys of the form type/name, such as attr/textColor, for framework resources whose aapt dump
     * line has the 0x40000000 flag bit set. readFramework fills it once, and rewriteRes and
     * knownRefs then decide from it which android: references a library resource may keep.
     */
    static Set<String> fwPublic = new HashSet<>();
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    /**
     * Library manifest attributes in this namespace are removed before merging, and tools:node
     * values of remove or removeAll drop the whole element.
     */
    static final String TOOLS_NS = "http://schemas.android.com/tools";
    // ${applicationId} in the libraries' manifests (the flavor's application id)
    static final String APPLICATION_ID = "com.elsanor.eva725575";
    // hand-kept library R classes in src/main/java: the generated R leaves these out
    static final Map<String, Set<String>> KEPT = Map.of(
            "androidx.drawerlayout", Set.of("attr", "dimen", "styleable"),
            "androidx.lifecycle.runtime", Set.of("id"),
            "androidx.browser", Set.of("dimen"));

    /**
     * The steps run in a fixed order. First the stamp check, then the framework dump, then
     * unpacking, then the manifest merge, aapt, the R classes with javac, and the test config. The
     * stamp is written last.
     */
    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        String fwRes = args[1];
        target = Paths.get(args[2]).toAbsolutePath();
        classes = target.resolve("classes");
        testClasses = target.resolve("test-classes");
        work = target.resolve("android");
        // Test AARs that also appear in the main list are removed, so each of those is unpacked
        // once, into classes and not test-classes.
        List<Path> main = readList(target.resolve("aars-main.txt"));
        List<Path> test = new ArrayList<>(readList(target.resolve("aars-test.txt")));
        test.removeAll(main);

        Path stamp = work.resolve("stamp");
        String hash = hash(main, test);
        // A matching hash skips the run only while the app's R.class still exists, so an emptied
        // classes directory forces a rebuild even when the stamp is unchanged.
        if (Files.exists(stamp) && Files.readString(stamp).equals(hash)
                && Files.exists(classes.resolve("com/elsanor/mobifitnessdemo/R.class"))) {
            System.out.println("AndroidRes: up to date");
            return;
        }
        // The stamp lives under work, so deleting work here means that if any later step throws,
        // the next run starts over.
        deleteTree(work);
        Files.createDirectories(work);
        // This must come before unpack, because rewriteRes filters the library resources against
        // fwPublic.
        readFramework(fwRes);

        List<String[]> libs = new ArrayList<>(); // package, R.txt path
        List<Path> resDirs = new ArrayList<>();
        // One counter runs across the main and test lists, so two AARs with the same file name
        // still get separate folders, for example 000-foo and 005-foo.
        int n = 0;
        for (Path aar : main) libs.addAll(unpack(aar, classes, n++, resDirs));
        // Test AARs pass null for resDirs, so only their jars are extracted, into test-classes,
        // and their resources and R.txt are ignored.
        for (Path aar : test) unpack(aar, testClasses, n++, null);

        Path gen = target.resolve("generated-sources/r");
        deleteTree(gen);
        Files.createDirectories(gen);
        Path symbols = work.resolve("symbols");
        Files.createDirectories(symbols);
        Path merged = target.resolve("merged-manifest/AndroidManifest.xml");
        // libManifests reads the folders that the unpack loops created, so this call has to come
        // after them.
        mergeManifests(base.resolve("src/main/AndroidManifest.xml"), libManifests(main), merged);
        // -m puts R.java under package folders inside -J. --auto-add-overlay lets each library -S
        // folder add resources that the app's res does not define.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", merged.toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString());
        }
        cmd.addAll(List.of("-I", fwRes, "-J", gen.toString(), "--output-text-symbols", symbols.toString(),
                "-F", target.resolve("resources.ap_").toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero aapt exit stops the build before any R class is written or compiled.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // The app's symbol table, keyed "type name"; every library R class takes its values from
        // here.
        Map<String, String> table = readSymbols(symbols.resolve("R.txt"));
        List<Path> sources = new ArrayList<>();
        try (Stream<Path> s = Files.walk(gen)) { s.filter(f -> f.toString().endsWith(".java")).forEach(sources::add); }
        // The app package starts out in the set, so a library that declares that package gets no
        // second R class. A package shared by several libraries is written once, from the first of
        // them.
        Set<String> done = new HashSet<>(Set.of("com.elsanor.mobifitnessdemo"));
        for (String[] lib : libs) {
            if (!done.add(lib[0])) continue;
            sources.add(writeLibraryR(gen, lib[0], Paths.get(lib[1]), table));
        }
        // the library R classes kept in src/main/java are compiled here, with the generated ones
        Path keptDir = base.resolve("src/main/java/androidx");
        if (Files.isDirectory(keptDir)) try (Stream<Path> s = Files.walk(keptDir)) {
            s.filter(f -> f.toString().endsWith(".java")).forEach(sources::add);
        }
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        try (StandardJavaFileManager fm = javac.getStandardFileManager(null, null, StandardCharsets.UTF_8)) {
            // The generated and kept R sources are compiled straight into classes, next to the
            // classes extracted from the AAR jars.
            boolean ok = javac.getTask(null, fm, null, List.of("-d", classes.toString(), "-nowarn", "--release", "17"),
                    null, fm.getJavaFileObjectsFromPaths(sources)).call();
            if (!ok) throw new IllegalStateException("R classes failed to compile");
        }
        Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        // Robolectric reads this file from the test class path; both paths in it are absolute.
        Files.writeString(cfg, "android_merged_manifest=" + merged + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=com.elsanor.mobifitnessdemo\n");
        // The stamp is written only after every step has succeeded.
        Files.writeString(stamp, hash);
        // The package count includes the app's own package.
        System.out.println("AndroidRes: " + main.size() + " AARs, " + done.size() + " R packages");
    }

    /**
     * The entries are joined with the platform path separator, for example a:b on Unix. A missing
     * or blank file gives an empty list, not a list holding one empty path.
     */
    static List<Path> readList(Path f) throws IOException {
        if (!Files.exists(f)) return List.of();
        String s = Files.readString(f).trim();
        if (s.isEmpty()) return List.of();
        return Arrays.stream(s.split(File.pathSeparator)).map(Paths::get).collect(Collectors.toList());
    }

    /**
     * The digest covers the two AAR path lists as text, then for each input file its path relative
     * to base followed by its bytes. The AARs' contents are not hashed, only their paths. Walked
     * files are sorted so that walk order cannot change the result. A missing file adds only its
     * path, and editing this build file also triggers a rerun.
     */
    static String hash(List<Path> main, List<Path> test) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update((main + "|" + test).getBytes(StandardCharsets.UTF_8));
        List<Path> files = new ArrayList<>();
        files.add(base.resolve("src/main/AndroidManifest.xml"));
        files.add(base.resolve("build/AndroidRes.java"));
        for (String d : List.of("src/main/res", "src/main/assets", "src/main/java/androidx")) {
            Path dir = base.resolve(d);
            if (Files.isDirectory(dir)) try (Stream<Path> s = Files.walk(dir)) { s.filter(Files::isRegularFile).sorted().forEach(files::add); }
        }
        for (Path f : files) {
            md.update(base.relativize(f).toString().getBytes(StandardCharsets.UTF_8));
            if (Files.exists(f)) md.update(Files.readAllBytes(f));
        }
        return HexFormat.of().formatHex(md.digest());
    }

    static void readFramework(String fwRes) throws Exception {
        // Merging stderr into stdout keeps either pipe from filling up and stalling aapt while
        // only one stream is read. The exit code is not checked.
        Process p = new ProcessBuilder("aapt", "dump", "resources", fwRes).redirectErrorStream(true).start();
        Pattern spec = Pattern.compile("spec resource 0x\\w+ android:(\\w+)/(\\S+): flags=0x(\\w+)");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                Matcher m = spec.matcher(line);
                // For example, flags=0x40000000 on android:attr/textColor adds attr/textColor,
                // while flags=0x00000000 adds nothing.
                if (m.find() && (Long.parseLong(m.group(3), 16) & 0x40000000L) != 0) fwPublic.add(m.group(1) + "/" + m.group(2));
            }
        }
        p.waitFor();
    }

    /** Unzips one AAR; its jars go into {@code into}; returns its package and R.txt when it has resources. */
    static List<String[]> unpack(Path aar, Path into, int index, List<Path> resDirs) throws Exception {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        // For example, index 7 and core.aar give work/aar/007-core. libManifests strips this
        // prefix with substring(4), which fits the three-digit form.
        Path dir = work.resolve("aar/" + String.format("%03d-", index) + name);
        unzip(aar, dir, null);
        Path jar = dir.resolve("classes.jar");
        if (Files.exists(jar)) unzip(jar, into, name);
        Path libsDir = dir.resolve("libs");
        if (Files.isDirectory(libsDir)) try (Stream<Path> s = Files.list(libsDir)) {
            // Each extra jar is tagged with the AAR name plus the jar's file name, keeping its
            // META-INF renames apart from classes.jar.
            for (Path l : s.filter(f -> f.toString().endsWith(".jar")).collect(Collectors.toList())) unzip(l, into, name + "-" + l.getFileName());
        }
        if (resDirs == null) return List.of();
        Path manifest = dir.resolve("AndroidManifest.xml");
        if (!Files.exists(manifest)) return List.of();
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) return List.of();
        Path res = dir.resolve("res");
        if (Files.isDirectory(res)) {
            rewriteRes(res);
            resDirs.add(res);
        }
        Path rtxt = dir.resolve("R.txt");
        if (!Files.exists(rtxt)) return List.of();
        return List.<String[]>of(new String[]{m.group(1), rtxt.toString()});
    }

    /**
     * With jarName null, which is the case for the AAR itself, every file entry is copied as it
     * is. For jars, META-INF/services files are appended to any file already at that path, so the
     * service lists of several jars add up. Other META-INF entries are dropped, except
     * .kotlin_module files. module-info.class is skipped. Entry names containing .. are skipped,
     * and parent folders are created as needed.
     */
    static void unzip(Path zip, Path dest, String jarName) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory() || n.contains("..")) continue;
                Path out = dest.resolve(n);
                if (jarName != null && n.startsWith("META-INF/")) {
                    if (n.startsWith("META-INF/services/")) {
                        Files.createDirectories(out.getParent());
                        Files.write(out, in.readAllBytes(), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                        continue;
                    }
                    if (!n.endsWith(".kotlin_module")) continue;
                    // If a second jar brings META-INF/x.kotlin_module, it is written as
                    // META-INF/<jarName>-x.kotlin_module so the first one stays.
                    if (Files.exists(out)) out = out.resolveSibling(jarName + "-" + out.getFileName());
                }
                if (jarName != null && n.equals("module-info.class")) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    // ---- making library resources readable for aapt v1 ----

    static final Pattern VERSION = Pattern.compile("-v(\\d+)(?=-|$)");
    static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
    static final Pattern ID_TAG = Pattern.compile("<id name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
    /**
     * Group 1 is the tag, group 2 the optional name attribute with the name in group 3, group 4
     * the remaining attributes, and group 5 the number before the percent sign.
     */
    static final Pattern PERCENT_DIMEN = Pattern.compile(
            "<(dimen|item)( name=\"([^\"]+)\")?([^>]*)>\\s*(-?[\\d.]+)%\\s*</(dimen|item)>");
    static final Pattern ANDROID_ATTR = Pattern.compile("\\s+android:(\\w+)=\"[^\"]*\"");
    static final Pattern ANDROID_ITEM = Pattern.compile("<item name=\"android:(\\w+)\"[^>]*?(/>|>[^<]*</item>)");
    /**
     * DOTALL lets a declaration that spans several lines, with enum or flag children, match up to
     * its closing tag.
     */
    static final Pattern ANDROID_STYLEABLE_ATTR = Pattern.compile("<attr\\s[^>]*?name=\"android:(\\w+)\"[^>]*?(/>|>.*?</attr>)", Pattern.DOTALL);
    static final Pattern FW_REF = Pattern.compile("[@?]android:(?:attr/)?(\\w+)/(\\w+)|\\?android:(\\w+)");
    /**
     * Matches only items that are self-closing or hold plain text, not items with child elements.
     */
    static final Pattern ITEM = Pattern.compile("<item\\b[^>]*?(/>|>[^<]*</item>)");

    /**
     * Works in two passes over one res folder. The first pass deletes qualifier folders for API 30
     * and above, so values-v31 goes and values-v21 stays, and gathers every macro from the values
     * folders, since a macro can be used in a file other than the one defining it. The second pass
     * rewrites each remaining XML file.
     */
    static void rewriteRes(Path res) throws IOException {
        List<Path> dirs;
        try (Stream<Path> s = Files.list(res)) { dirs = s.collect(Collectors.toList()); }
        Map<String, String> macros = new HashMap<>();
        for (Path d : dirs) {
            Matcher v = VERSION.matcher(d.getFileName().toString());
            if (v.find() && Integer.parseInt(v.group(1)) >= 30) { deleteTree(d); continue; }
            if (!d.getFileName().toString().startsWith("values")) continue;
            for (Path f : xmlFiles(d)) {
                Matcher m = MACRO.matcher(Files.readString(f));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(x -> x.toString().endsWith(".xml")).collect(Collectors.toList())) {
                String dir = f.getParent().getFileName().toString();
                String text = Files.readString(f), orig = text;
                // Definitions are removed, and then each @macro/name that ends element text or an
                // attribute value is replaced by the macro's body. For example, a macro m with
                // body @string/x turns @macro/m< into @string/x<. Requiring the closing < or "
                // keeps a macro named a from hitting @macro/ab.
                text = MACRO.matcher(text).replaceAll("");
                for (Map.Entry<String, String> e : macros.entrySet())
                    text = text.replace("@macro/" + e.getKey() + "<", e.getValue() + "<")
                            .replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"");
                if (dir.startsWith("values")) {
                    // An <id name="x"/> becomes <item type="id" name="x"/>.
                    text = ID_TAG.matcher(text).replaceAll("<item type=\"id\" name=\"$1\"/>");
                    // For example, <dimen name="f">50%</dimen> becomes <item name="f" type="dimen"
                    // format="float">0.5</item>. An <item> is changed only when its other
                    // attributes mention dimen; all other items are returned unchanged.
                    text = PERCENT_DIMEN.matcher(text).replaceAll(mr -> {
                        if (mr.group(1).equals("item") && !mr.group(4).contains("dimen")) return Matcher.quoteReplacement(mr.group());
                        double v = Double.parseDouble(mr.group(5)) / 100;
                        return Matcher.quoteReplacement("<item" + (mr.group(2) == null ? "" : mr.group(2))
                                + " type=\"dimen\" format=\"float\">" + v + "</item>");
                    });
                    // Style items that set a framework attribute missing from fwPublic are
                    // deleted; the others are kept verbatim.
                    text = ANDROID_ITEM.matcher(text).replaceAll(mr -> fwPublic.contains("attr/" + mr.group(1)) ? Matcher.quoteReplacement(mr.group()) : "");
                    // A styleable's android: attribute is reduced to a bare reference if public,
                    // which drops any format or enum body, and is deleted otherwise.
                    text = ANDROID_STYLEABLE_ATTR.matcher(text).replaceAll(mr -> fwPublic.contains("attr/" + mr.group(1))
                            ? Matcher.quoteReplacement("<attr name=\"android:" + mr.group(1) + "\"/>") : "");
                    // This runs after the two steps above and removes any remaining item that
                    // points at a framework resource missing from fwPublic.
                    text = ITEM.matcher(text).replaceAll(mr -> knownRefs(mr.group()) ? Matcher.quoteReplacement(mr.group()) : "");
                } else {
                    // In layouts, drawables and the other non-values files, each android:
                    // attribute survives only when the attribute itself is public and every
                    // framework reference in its value is public too.
                    text = ANDROID_ATTR.matcher(text).replaceAll(mr -> fwPublic.contains("attr/" + mr.group(1)) && knownRefs(mr.group())
                            ? Matcher.quoteReplacement(mr.group()) : "");
                    // Turning @id into @+id creates the id where it is used, even when no values
                    // file declares it.
                    if (dir.startsWith("layout")) text = text.replace("\"@id/", "\"@+id/");
                }
                // Only files that actually changed are rewritten.
                if (!text.equals(orig)) Files.writeString(f, text);
            }
        }
    }

    static boolean knownRefs(String s) {
        Matcher m = FW_REF.matcher(s);
        while (m.find()) {
            String key = m.group(3) != null ? "attr/" + m.group(3) : m.group(1) + "/" + m.group(2);
            if (!fwPublic.contains(key)) return false;
        }
        return true;
    }

    static List<Path> xmlFiles(Path d) throws IOException {
        // Lists only the folder's direct .xml files, without going into subfolders.
        try (Stream<Path> s = Files.list(d)) { return s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList()); }
    }

    // ---- merged manifest ----

    static List<Path> libManifests(List<Path> main) throws IOException {
        List<Path> list = new ArrayList<>();
        Path aars = work.resolve("aar");
        if (!Files.isDirectory(aars)) return list;
        Set<String> names = new HashSet<>();
        for (Path a : main) names.add(a.getFileName().toString().replaceAll("\\.aar$", ""));
        try (Stream<Path> s = Files.list(aars)) {
            for (Path d : s.sorted().collect(Collectors.toList())) {
                Path m = d.resolve("AndroidManifest.xml");
                if (names.contains(d.getFileName().toString().substring(4)) && Files.exists(m)) list.add(m);
            }
        }
        return list;
    }

    /** App manifest + the libraries' permissions and application children; the app's entries win. */
    static void mergeManifests(Path appManifest, List<Path> libs, Path out) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(appManifest.toFile());
        Element root = doc.getDocumentElement();
        Element app = firstChild(root, "application");
        for (Path lib : libs) {
            Element libRoot = f.newDocumentBuilder().parse(lib.toFile()).getDocumentElement();
            String libPkg = libRoot.getAttribute("package");
            for (Element e : children(libRoot)) {
                String tag = e.getTagName();
                if (tag.equals("uses-permission") || tag.equals("uses-permission-sdk-23") || tag.equals("permission")) {
                    Element c = prepare(doc, e, libPkg);
                    if (c != null && find(root, c) == null) root.insertBefore(c, app);
                } else if (tag.equals("application")) {
                    for (Element child : children(e)) {
                        Element c = prepare(doc, child, libPkg);
                        if (c != null) merge(app, c);
                    }
                }
            }
        }
        Files.createDirectories(out.getParent());
        var t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.transform(new DOMSource(doc), new StreamResult(out.toFile()));
    }

    /** A copy of a library element for the app's document: placeholders filled, names qualified, tools: dropped. */
    static Element prepare(Document doc, Element e, String pkg) {
        if ("remove".equals(e.getAttributeNS(TOOLS_NS, "node")) || "removeAll".equals(e.getAttributeNS(TOOLS_NS, "node"))) return null;
        Element c = (Element) doc.importNode(e, true);
        stripAndFill(c);
        expandNames(c, pkg);
        return c;
    }

    /**
     * The loop runs backwards because removing an attribute from the live NamedNodeMap moves later
     * indexes down. For example, an authorities value of ${applicationId}.provider becomes
     * APPLICATION_ID followed by .provider.
     */
    static void stripAndFill(Element e) {
        NamedNodeMap attrs = e.getAttributes();
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) attrs.item(i);
            if (TOOLS_NS.equals(a.getNamespaceURI()) || (a.getName().startsWith("xmlns:tools"))) e.removeAttributeNode(a);
            else if (a.getValue().contains("${applicationId}")) a.setValue(a.getValue().replace("${applicationId}", APPLICATION_ID));
        }
        for (Element c : children(e)) stripAndFill(c);
    }

    static final Set<String> COMPONENTS = Set.of("activity", "activity-alias", "service", "receiver", "provider", "application");

    /**
     * With pkg lib.pkg, .Foo becomes lib.pkg.Foo and Foo becomes lib.pkg.Foo, while a.b.Foo and an
     * empty name stay unchanged. The recursion reaches components nested under <application>.
     */
    static void expandNames(Element e, String pkg) {
        if (COMPONENTS.contains(e.getTagName())) {
            String n = e.getAttributeNS(ANDROID_NS, "name");
            if (n.startsWith(".")) e.setAttributeNS(ANDROID_NS, "android:name", pkg + n);
            else if (!n.isEmpty() && !n.contains(".")) e.setAttributeNS(ANDROID_NS, "android:name", pkg + "." + n);
        }
        for (Element c : children(e)) expandNames(c, pkg);
    }

    /** Adds {@code c} under {@code parent}, or merges it into the element with the same tag and name. */
    static void merge(Element parent, Element c) {
        Element existing = find(parent, c);
        if (existing == null) { parent.appendChild(c); return; }
        NamedNodeMap attrs = c.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr a = (Attr) attrs.item(i);
            if (a.getNamespaceURI() != null && !existing.hasAttributeNS(a.getNamespaceURI(), a.getLocalName()))
                existing.setAttributeNS(a.getNamespaceURI(), a.getName(), a.getValue());
        }
        for (Element child : children(c)) merge(existing, child);
    }

    /**
     * Named elements match on tag plus android:name. Unnamed ones, such as an intent-filter, match
     * only an identical node via isEqualNode, so an exact duplicate is merged instead of added
     * twice.
     */
    static Element find(Element parent, Element c) {
        String name = c.getAttributeNS(ANDROID_NS, "name");
        for (Element e : children(parent)) {
            if (!e.getTagName().equals(c.getTagName())) continue;
            if (!name.isEmpty() ? name.equals(e.getAttributeNS(ANDROID_NS, "name")) : e.isEqualNode(c)) return e;
        }
        return null;
    }

    static Element firstChild(Element parent, String tag) {
        for (Element e : children(parent)) if (e.getTagName().equals(tag)) return e;
        throw new IllegalStateException("no <" + tag + ">");
    }

    /**
     * Returns a snapshot list with text and comment nodes left out. merge relies on the snapshot,
     * because appendChild moves each child out of its old parent during the loop.
     */
    static List<Element> children(Element e) {
        List<Element> list = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) list.add((Element) n);
        return list;
    }

    // ---- R classes ----

    /** "type name" -> value text, from aapt's R.txt */
    static Map<String, String> readSymbols(Path rtxt) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String line : Files.readAllLines(rtxt)) {
            String[] p = line.split(" ", 4);
            if (p.length == 4) map.put(p[1] + " " + p[2], p[3]);
        }
        return map;
    }

    /**
     * The library's R.txt decides only which types and names appear. Each value comes from the app
     * table, so library code sees the ids aapt assigned in this build, and names missing from the
     * table get 0 or an empty array. Types listed in KEPT for the package are left out because
     * their classes are compiled from src/main/java. Repeated type-name lines keep the first,
     * short lines are skipped, and the TreeMap sorts the inner classes by type name.
     */
    static Path writeLibraryR(Path gen, String pkg, Path rtxt, Map<String, String> table) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        Set<String> kept = KEPT.getOrDefault(pkg, Set.of());
        Set<String> seen = new HashSet<>();
        for (String line : Files.readAllLines(rtxt)) {
            String[] p = line.split(" ", 4);
            if (p.length < 4 || kept.contains(p[1]) || !seen.add(p[1] + " " + p[2])) continue;
            boolean array = p[0].equals("int[]");
            String value = table.get(p[1] + " " + p[2]);
            if (value == null) value = array ? "{ }" : "0";
            types.computeIfAbsent(p[1], k -> new StringBuilder())
                    .append("    public static final ").append(p[0]).append(' ').append(p[2])
                    .append(" = ").append(value).append(";\n");
        }
        StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> e : types.entrySet())
            sb.append("  public static final class ").append(e.getKey()).append(" {\n").append(e.getValue()).append("  }\n");
        sb.append("}\n");
        Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, sb);
        return out;
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse path order deletes the files inside a folder before the folder itself.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
