/*
 * Turns a Maven build's AAR dependencies into plain class directories, a binary resource APK and R
 * classes, using only the JDK and an external aapt. main parses key=value arguments and passes the
 * main AAR list through jetify, which returns one path per AAR in the same order, either the
 * original or a rewritten copy. Each AAR is unpacked under work, its jars are merged into a class
 * directory, and its res folder and R.txt are collected. aapt then runs once over app and library
 * resources and writes the app's R.txt. readSymbols and writeLibraryR read that file to emit one R
 * class per library package, so they must run only after aapt succeeds.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven (exec-maven-plugin, phase generate-sources) with the JDK's
 * single-file source launcher: {@code java tools/AndroidResources.java key=value ...}.
 *
 * <ol>
 *   <li>Unpacks every AAR named in the {@code mainAars} list (written by
 *       dependency:build-classpath, in Maven's dependency order) into {@code work}/NAME/, and
 *       extracts its classes.jar and libs/*.jar into {@code classes} (target/classes), where
 *       kotlinc, javac and Surefire see them.</li>
 *   <li>An AAR whose classes still name the support library (android.support, android.arch) is
 *       first rewritten to AndroidX by the jetifier (jars in {@code jetifier}, driver {@code jet}).</li>
 *   <li>Does the same for the AARs in {@code testAars}, into {@code testClasses}
 *       (no resources are taken from those).</li>
 *   <li>Runs Debian's aapt (v1): the app's res first (highest priority), then each AAR's res in
 *       dependency order as auto-added overlays, against framework-res.apk; writes R.java for the
 *       app into {@code gen}, the app's R.txt into {@code work}, and the binary resources APK
 *       ({@code apk}) that Robolectric loads.</li>
 *   <li>Writes an R.java for each AAR package into {@code gen}, holding the symbols of the AAR's
 *       R.txt with the values aapt gave them.</li>
 * </ol>
 * Only the JDK is needed (no unzip, no bash), so it runs on x86 and Arm alike.
 */
public class AndroidResources {
    /**
     * Captures the quoted value of a package attribute, allowing spaces around the equals sign;
     * manifestPackage applies it only after XML comments are removed.
     */
    private static final Pattern PACKAGE = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        Map<String, String> options = new LinkedHashMap<>();
        for (String arg : args) {
            // Splits at the first '=' only, so "a=b=c" gives key a and value "b=c"; a repeated key
            // keeps its last value.
            int i = arg.indexOf('=');
            if (i < 0) throw new IllegalArgumentException("expected key=value: " + arg);
            options.put(arg.substring(0, i), arg.substring(i + 1).trim());
        }
        Path work = Paths.get(req(options, "work"));
        Path classes = Paths.get(req(options, "classes"));
        Path testClasses = Paths.get(req(options, "testClasses"));
        Path gen = Paths.get(req(options, "gen"));
        Path apk = Paths.get(req(options, "apk"));

        List<Path> libRes = new ArrayList<>();
        Map<String, Path> libPackages = new LinkedHashMap<>();  // package -> its R.txt
        // Jetifying comes before unpacking so that the rewritten copies are what get unpacked; the
        // list order is kept, and it sets the overlay order passed to aapt.
        List<Path> mainAars = jetify(readList(options.get("mainAars")), work, req(options, "jetifier"), req(options, "jet"));
        for (Path aar : mainAars) {
            Path dir = work.resolve(dirName(aar));
            // clean=true empties this AAR's folder first, so files left by an earlier run do not
            // linger, and keeps META-INF entries.
            unzip(aar, dir, true);
            extractJars(dir, classes);
            Path res = dir.resolve("res");
            // Only res folders with at least one entry are passed to aapt as -S.
            if (Files.isDirectory(res) && !isEmptyDir(res)) libRes.add(res);
            // Library code references <package>.R even when its own res/ is empty (R.txt then
            // lists the resources of its dependencies), so every AAR with a non-empty R.txt
            // gets an R class.
            Path rTxt = dir.resolve("R.txt");
            if (Files.isRegularFile(rTxt) && Files.size(rTxt) > 0) {
                // When two AARs declare the same package, the first in dependency order keeps its
                // R.txt.
                libPackages.putIfAbsent(manifestPackage(dir.resolve("AndroidManifest.xml")), rTxt);
            }
        }
        for (Path aar : readList(options.get("testAars"))) {
            // Test AARs unpack under work/test, so one with the same dirName as a main AAR does
            // not overwrite the main copy.
            Path dir = work.resolve("test").resolve(dirName(aar));
            unzip(aar, dir, true);
            extractJars(dir, testClasses);
        }

        // Checked before gen is deleted, so a missing framework leaves the previously generated
        // sources in place.
        if (!Files.isRegularFile(Paths.get(req(options, "framework")))) {
            fail("no " + options.get("framework") + ": apt-get install android-framework-res");
        }
        // Emptying gen removes R.java files of packages no longer in the lists.
        deleteTree(gen);
        Files.createDirectories(gen);
        // toAbsolutePath makes a bare file name such as "res.apk" still have a parent folder to
        // create.
        Files.createDirectories(apk.toAbsolutePath().getParent());
        // -f lets aapt overwrite existing output, and -m writes R.java into package folders under
        // -J; the R.txt written into work is read back after the run.
        List<String> cmd = new ArrayList<>(List.of(
                options.getOrDefault("aapt", "aapt"), "package", "-f", "-m",
                "--auto-add-overlay",
                "-M", req(options, "manifest"),
                "-I", req(options, "framework"),
                "-J", gen.toString(),
                "-F", apk.toString(),
                "--output-text-symbols", work.toString()));
        String assets = options.get("assets");
        // The assets option is optional, and a path that is not a directory is silently left out.
        if (assets != null && Files.isDirectory(Paths.get(assets))) {
            cmd.add("-A");
            cmd.add(assets);
        }
        cmd.add("-S");
        cmd.add(req(options, "res"));
        // Library res folders follow the app's in mainAars order.
        for (Path res : libRes) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        // Saved one argument per line so a failed run can be repeated by hand; the error message
        // below points to this file.
        Files.write(work.resolve("aapt-command.txt"),
                String.join("\n", cmd).getBytes(StandardCharsets.UTF_8));
        System.out.println("[android-resources] app res + " + libRes.size()
                + " AAR res dirs; running " + cmd.get(0) + " package");
        Process p;
        try {
            // inheritIO sends aapt's output to the build log.
            p = new ProcessBuilder(cmd).inheritIO().start();
        } catch (IOException e) {
            fail("cannot run " + cmd.get(0) + " (" + e.getMessage() + "): apt-get install aapt");
            // fail never returns normally, but the compiler needs this return to know that p is
            // assigned.
            return;
        }
        int rc = p.waitFor();
        if (rc != 0) {
            System.err.println("[android-resources] aapt failed (exit " + rc + "); command in "
                    + work.resolve("aapt-command.txt"));
            // The build ends with aapt's own exit code.
            System.exit(rc);
        }

        // R classes of the libraries: like the Android Gradle plugin, one small R per AAR package
        // with the symbols of that AAR's R.txt and the ids aapt assigned in the app (R.txt of the
        // app, written by --output-text-symbols). aapt's own --extra-packages would instead write
        // every symbol, with javadoc, into every package's R.java (26 MB for 23 packages here).
        Map<String, String> values = readSymbols(work.resolve("R.txt"));
        String appPackage = manifestPackage(Paths.get(req(options, "manifest")));
        int missing = 0;
        for (Map.Entry<String, Path> lib : libPackages.entrySet()) {
            // aapt has already written the app package's R.java into gen, so a library with the
            // same package would overwrite it.
            if (lib.getKey().equals(appPackage)) continue;
            missing += writeLibraryR(lib.getKey(), lib.getValue(), values, gen);
        }
        System.out.println("[android-resources] wrote R.java for " + appPackage + " (aapt) and "
                + libPackages.size() + " library packages" + (missing > 0
                ? " (" + missing + " symbols not in the app's table, set to 0)" : ""));
    }

    /** The AARs with those that name the support library replaced by their jetified copies. */
    private static List<Path> jetify(List<Path> aars, Path work, String jetifier, String jet) throws Exception {
        List<Path> out = new ArrayList<>();
        // The prefix is four elements: the running JDK's java, -cp, a wildcard over the jetifier
        // folder, and the driver class. Input/output path pairs are appended so one process
        // handles every AAR.
        List<String> cmd = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", Paths.get(jetifier, "*").toString(),
                jet));
        Path jetDir = work.resolve("jetified");
        for (Path aar : aars) {
            // keeps the last folders of the path, which dirName reads
            Path jetified = jetDir.resolve(aar.getParent().getParent().getParent().getFileName().toString())
                    .resolve(aar.getParent().getParent().getFileName().toString())
                    .resolve(aar.getParent().getFileName().toString()).resolve(aar.getFileName().toString());
            // androidx AARs carry android.support AIDL interfaces of their own: left as they are
            if (!aar.toString().contains(java.io.File.separator + "androidx" + java.io.File.separator) && namesSupportLibrary(aar)) {
                Files.createDirectories(jetified.getParent());
                // Only missing or outdated copies are queued for the jetifier; an up-to-date copy
                // is still used through out.
                if (!Files.exists(jetified) || Files.getLastModifiedTime(jetified).compareTo(Files.getLastModifiedTime(aar)) < 0) {
                    cmd.add(aar.toString());
                    cmd.add(jetified.toString());
                }
                out.add(jetified);
            } else {
                out.add(aar);
            }
        }
        // More than four elements means at least one pair was queued; for example, 8 elements are
        // (8 − 4) / 2 = 2 AARs.
        if (cmd.size() > 4) {
            System.out.println("[android-resources] jetifying " + (cmd.size() - 4) / 2 + " AARs");
            Process p = new ProcessBuilder(cmd).inheritIO().start();
            if (p.waitFor() != 0) fail("jetifier failed");
        }
        return out;
    }

    private static boolean namesSupportLibrary(Path aar) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(aar))) {
            ZipEntry e;
            while ((e = zin.getNextEntry()) != null) {
                if (!e.getName().equals("classes.jar")) continue;
                // Reads the nested jar directly from the outer stream, without writing it to disk.
                ZipInputStream jar = new ZipInputStream(zin);
                ZipEntry c;
                while ((c = jar.getNextEntry()) != null) {
                    if (!c.getName().endsWith(".class")) continue;
                    // ISO-8859-1 maps each byte to one char, so package names stored in the class
                    // file can be found with a plain substring search; the first match ends the
                    // scan.
                    String text = new String(jar.readAllBytes(), StandardCharsets.ISO_8859_1);
                    if (text.contains("android/support/") || text.contains("android/arch/")) return true;
                }
            }
        }
        return false;
    }

    /** "type name" -> value, from an R.txt ("int attr foo 0x7f010000", "int[] styleable Bar { ... }"). */
    private static Map<String, String> readSymbols(Path rTxt) throws IOException {
        Map<String, String> out = new LinkedHashMap<>();
        for (String line : Files.readAllLines(rTxt, StandardCharsets.UTF_8)) {
            // With a limit of 4, "int[] styleable Bar { 1, 2 }" keeps "{ 1, 2 }" whole as the
            // value under the key "styleable Bar"; lines with fewer fields are skipped, and a
            // later duplicate key overwrites an earlier one.
            String[] f = line.trim().split(" ", 4);
            if (f.length < 4) continue;
            out.put(f[1] + " " + f[2], f[3]);
        }
        return out;
    }

    private static int writeLibraryR(String pkg, Path libRTxt, Map<String, String> values, Path gen)
            throws IOException {
        // The TreeMap sorts inner classes by resource type, so the generated source is the same on
        // every run.
        Map<String, StringBuilder> classes = new java.util.TreeMap<>();
        int missing = 0;
        Set<String> seen = new java.util.HashSet<>();
        for (String line : Files.readAllLines(libRTxt, StandardCharsets.UTF_8)) {
            String[] f = line.trim().split(" ", 4);
            // Keeps only the first line for each type and name, so the R class gets no duplicate
            // field.
            if (f.length < 4 || !seen.add(f[1] + " " + f[2])) continue;
            boolean array = f[0].equals("int[]");
            String value = values.get(f[1] + " " + f[2]);
            if (value == null) {
                missing++;
                // A symbol the app table lacks still gets a field, 0 or an empty array, so library
                // code that references it still compiles; the count is reported by main.
                value = array ? "{ }" : "0";
            }
            classes.computeIfAbsent(f[1], k -> new StringBuilder())
                    .append("        public static final ").append(array ? "int[] " : "int ")
                    .append(f[2]).append(" = ").append(value).append(";\n");
        }
        StringBuilder src = new StringBuilder("/* generated by tools/AndroidResources.java */\n")
                .append("package ").append(pkg).append(";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> c : classes.entrySet()) {
            src.append("    public static final class ").append(c.getKey()).append(" {\n")
                    .append(c.getValue()).append("    }\n");
        }
        src.append("}\n");
        // For example, package com.example.lib is written to gen/com/example/lib/R.java.
        Path dir = gen.resolve(pkg.replace('.', '/'));
        Files.createDirectories(dir);
        Files.write(dir.resolve("R.java"), src.toString().getBytes(StandardCharsets.UTF_8));
        return missing;
    }

    private static void fail(String message) {
        System.err.println("[android-resources] " + message);
        // Ends the JVM with status 1 and does not return to the caller.
        System.exit(1);
    }

    private static String req(Map<String, String> options, String key) {
        String value = options.get(key);
        // Because main trims values, "key=" and "key=  " both count as missing.
        if (value == null || value.isEmpty()) throw new IllegalArgumentException("missing " + key + "=");
        return value;
    }

    /** Reads a file written by dependency:build-classpath (paths joined by the path separator). */
    private static List<Path> readList(String file) throws IOException {
        List<Path> out = new ArrayList<>();
        // A missing option or file gives an empty list, which makes mainAars and testAars
        // optional.
        if (file == null || !Files.exists(Paths.get(file))) return out;
        String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return out;
        // Splits on the platform path separator (':' on Unix, ';' on Windows) and skips blank
        // parts.
        for (String s : text.split(java.io.File.pathSeparator)) {
            if (!s.trim().isEmpty()) out.add(Paths.get(s.trim()));
        }
        return out;
    }

    /** repo/.../<lastGroupPart>/<artifactId>/<version>/<artifactId>-<version>.aar -> lastGroupPart_artifactId */
    private static String dirName(Path aar) {
        // Reads the three folders above the file; for example,
        // …/androidx/core/core/1.0.0/core-1.0.0.aar gives "core_core".
        Path version = aar.getParent();
        Path artifact = version.getParent();
        Path group = artifact.getParent();
        return group.getFileName() + "_" + artifact.getFileName();
    }

    private static String manifestPackage(Path manifest) throws IOException {
        String text = new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8);
        // Comments are removed first so that a commented-out package= is not matched; (?s) lets
        // one comment span several lines.
        text = text.replaceAll("(?s)<!--.*?-->", "");
        Matcher m = PACKAGE.matcher(text);
        if (!m.find()) throw new IllegalStateException("no package= in " + manifest);
        return m.group(1);
    }

    private static void extractJars(Path aarDir, Path dest) throws IOException {
        List<Path> jars = new ArrayList<>();
        Path classesJar = aarDir.resolve("classes.jar");
        // classes.jar is unpacked first and libs jars follow in name order; because copies replace
        // existing files, a later jar's class file wins over an earlier one with the same name.
        if (Files.isRegularFile(classesJar)) jars.add(classesJar);
        Path libs = aarDir.resolve("libs");
        if (Files.isDirectory(libs)) {
            try (Stream<Path> s = Files.list(libs)) {
                s.filter(f -> f.toString().endsWith(".jar")).sorted().forEach(jars::add);
            }
        }
        // clean=false merges every jar into the shared destination without emptying it.
        for (Path jar : jars) unzip(jar, dest, false);
    }

    /** Unzips archive into dest; clean=true empties dest first. Skips META-INF/MANIFEST.MF and signatures. */
    private static void unzip(Path archive, Path dest, boolean clean) throws IOException {
        if (clean) deleteTree(dest);
        Files.createDirectories(dest);
        Path root = dest.toAbsolutePath().normalize();
        try (InputStream in = Files.newInputStream(archive);
             ZipInputStream zin = new ZipInputStream(in)) {
            ZipEntry e;
            while ((e = zin.getNextEntry()) != null) {
                String name = e.getName();
                // When merging jars, manifest and signature files are left out, so the shared
                // class folder receives none of them; full AAR unpacks keep them.
                if (!clean && name.startsWith("META-INF/")
                        && (name.equals("META-INF/MANIFEST.MF") || name.endsWith(".SF")
                            || name.endsWith(".RSA") || name.endsWith(".DSA"))) {
                    continue;
                }
                // Normalizing and then checking the prefix rejects entries such as "../x" that
                // would resolve outside dest.
                Path target = root.resolve(name).normalize();
                if (!target.startsWith(root)) throw new IOException("bad zip entry " + name);
                if (e.isDirectory()) {
                    Files.createDirectories(target);
                } else {
                    Files.createDirectories(target.getParent());
                    // Copies only the current entry, because the zip stream reports end of input
                    // at each entry's boundary.
                    Files.copy(zin, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static boolean isEmptyDir(Path dir) throws IOException {
        try (Stream<Path> s = Files.list(dir)) {
            // findAny stops at the first entry, so large folders are not listed in full.
            return !s.findAny().isPresent();
        }
    }

    private static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order removes children before their parent folders, so each folder is empty
            // when it is deleted; the checked exception is wrapped because the lambda cannot throw
            // it.
            s.sorted(Comparator.reverseOrder()).forEach(f -> {
                try {
                    Files.delete(f);
                } catch (IOException ex) {
                    throw new UncheckedIOException(ex);
                }
            });
        }
    }
}
