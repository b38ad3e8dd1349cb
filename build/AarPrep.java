import com.android.tools.build.jetifier.core.config.Config;
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

/**
 * Build helper, run by maven-antrun-plugin as a single-file Java program (java 11+ source launcher).
 *   AarPrep.java (unpack|dejetify IN_DIR OUT_DIR)...   (several triples in one run: one javac compile)
 *   unpack   : every IN_DIR/*.aar is unpacked into OUT_DIR/<name without .aar>/
 *   dejetify : the same after reverse-jetifying each (androidx -> android.support)
 *   aapt2    : every IN_DIR/<name>/res is compiled by aapt2 into OUT_DIR/<name>.zip
 *   art      : the placeholder art listed in the file IN (build/placeholders.txt) is made under OUT_DIR
 * (maven-dependency-plugin cannot unpack *.aar itself: plexus-archiver has no 'aar' unarchiver.)
 * Jetifier's default config carries the androidx <-> support 28.0.0 mapping (classes, XML, manifest package).
 */
public class AarPrep {
  public static void main(String[] args) throws Exception {
    // Arguments are taken three at a time, and a trailing group of one or two is ignored: with 7
    // arguments, i takes 0 and 3, then 6 + 2 < 7 fails.
    for (int i = 0; i + 2 < args.length; i += 3) run(args[i], Paths.get(args[i + 1]), Paths.get(args[i + 2]));
  }

  static void run(String mode, Path in, Path out) throws Exception {
    if ("unpack".equals(mode)) {
      try (DirectoryStream<Path> ds = Files.newDirectoryStream(in, "*.aar")) {
        // Only a trailing .aar is stripped, so lib-1.0.aar unpacks into OUT/lib-1.0.
        for (Path f : ds) unzip(f, out.resolve(f.getFileName().toString().replaceAll("\\.aar$", "")));
      }
      return;
    }
    if ("art".equals(mode)) {
      for (String line : Files.readAllLines(in)) {
        String[] f = line.trim().split("\\s+");
        // A blank line trims to an empty string whose split gives one empty field, so it is
        // skipped along with comment lines.
        if (f[0].isEmpty() || f[0].startsWith("#")) continue;
        Path target = out.resolve(f[0]);
        Files.createDirectories(target.getParent());
        // A two-field line copies an existing file. Any other line needs all five fields (path,
        // width, height, hex RGB and shape), such as icon.png 48 48 ff0000 circle.
        if (f.length == 2) {
          Files.copy(Paths.get(f[1]), target, StandardCopyOption.REPLACE_EXISTING);
          continue;
        }
        int w = Integer.parseInt(f[1]), h = Integer.parseInt(f[2]);
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = img.createGraphics();
        // Color(int) uses only the RGB bits and is opaque, so the corners outside a circle stay
        // transparent.
        g.setColor(new java.awt.Color(Integer.parseInt(f[3], 16)));
        if ("circle".equals(f[4])) g.fillOval(0, 0, w, h); else g.fillRect(0, 0, w, h);
        g.dispose();
        javax.imageio.ImageIO.write(img, "png", target.toFile());
      }
      return;
    }
    if ("aapt2".equals(mode)) {
      Files.createDirectories(out);
      try (DirectoryStream<Path> ds = Files.newDirectoryStream(in)) {
        for (Path d : ds) {
          if (!Files.isDirectory(d.resolve("res"))) continue;
          Process p = new ProcessBuilder("aapt2", "compile", "--dir", d.resolve("res").toString(), "-o",
              out.resolve(d.getFileName() + ".zip").toString()).inheritIO().start();
          // Each aapt2 process is awaited, so compiles run one at a time, and a non-zero exit
          // stops the run with the library directory named.
          if (p.waitFor() != 0) throw new IOException("aapt2 compile failed for " + d);
        }
      }
      return;
    }
    if (!"dejetify".equals(mode)) throw new IllegalArgumentException("usage: unpack|dejetify|aapt2 IN OUT");
    // The scratch directory sits beside OUT: out = target/aar gives target/aar-dejetified.
    Path tmp = out.resolve("../aar-dejetified").normalize();
    Files.createDirectories(tmp);
    Config config = ConfigParser.INSTANCE.loadDefaultConfig();
    Processor p = Processor.Companion.createProcessor3(config, /*reversed*/ true, /*rewritingSupportLib*/ false,
        /*useFallbackIfTypeIsMissing*/ true, /*allowAmbiguousPackages*/ false, /*stripSignatures*/ true, null);
    Set<FileMapping> maps = new LinkedHashSet<>();
    try (DirectoryStream<Path> ds = Files.newDirectoryStream(in, "*.aar")) {
      for (Path f : ds) maps.add(new FileMapping(f.toFile(), tmp.resolve(f.getFileName()).toFile()));
    }
    p.transform2(maps, true, false);
    for (FileMapping m : maps) {
      String name = m.getTo().getName().replaceAll("\\.aar$", "");
      unzip(m.getTo().toPath(), out.resolve(name));
      System.out.println("dejetified " + m.getFrom().getName() + " -> " + out.resolve(name));
    }
  }

  static void unzip(Path zip, Path dest) throws IOException {
    try (ZipInputStream z = new ZipInputStream(Files.newInputStream(zip))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        Path t = dest.resolve(e.getName()).normalize();
        // Entries whose normalized path falls outside dest, such as ../x, are skipped.
        if (!t.startsWith(dest)) continue;
        if (e.isDirectory()) { Files.createDirectories(t); continue; }
        // Archives need not hold directory entries, so each file's parent is created first;
        // REPLACE_EXISTING lets a rerun overwrite earlier output.
        Files.createDirectories(t.getParent());
        // Files.copy reads only to the end of the current entry, which ZipInputStream reports as
        // end of data.
        Files.copy(z, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }
}
