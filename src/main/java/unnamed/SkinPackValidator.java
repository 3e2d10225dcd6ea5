/*
 * Validates an imported skin pack in two steps. validateEntries checks a list of archive entry
 * names against the images declared for the pack's kind, and validatePng checks one image's header
 * bytes against a required square size. The static block builds kindSpecs, mapping each kind
 * (shell, buttons) to its KitImage list, and kindFiles is derived from it; groups is built the
 * same way after the block. Both map a kind to the set of mesh names its images use. Each check
 * returns null when the input passes, or a short text naming the first problem found.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Structure check for imported skin packs: the entry names each kind may
 * contain, the images it must contain, and the PNG header of each image.
 */

public abstract class SkinPackValidator {
    /**
     * Kind name to its list of KitImage specs, in insertion order: shell, then buttons.
     */
    public static final LinkedHashMap kindSpecs;
    /**
     * Kind name to the set of mesh names of its images, in the same order as kindSpecs.
     */
    public static final LinkedHashMap kindFiles;
    /**
     * Extra files any pack may contain besides manifest.json and its declared images.
     */
    public static final Set allowedFiles;
    /**
     * Expected first eight bytes of an image, compared one by one in validatePng.
     */
    public static final byte[] pngSignature;

    static {
        List shellImages = CollectionUtils.listOf(new KitImage[]{
                new KitImage("shell", "base", 2048, true, "Shell"),
                new KitImage("shell", "finish", 1024, false, "Shell"),
                new KitImage("shell", "glow", 2048, false, "Shell")
        });
        ValuePair shellGroup = new ValuePair("shell", shellImages);
        ArrayList buttonImages = new ArrayList();
        // i runs from 1 to 4, adding base, finish and glow images for each numbered button, 12 in
        // all. The dpad, stick and pill images follow, for 18 button specs.
        for (int i = 1; i < 5; i++) {
            buttonImages.add(new KitImage(StringHelper.appendNumber(i, "button"), "base", 512, true, StringHelper.appendNumber(i, "Btn_")));
            buttonImages.add(new KitImage(StringHelper.appendNumber(i, "button"), "finish", 256, false, StringHelper.appendNumber(i, "Btn_")));
            buttonImages.add(new KitImage(StringHelper.appendNumber(i, "button"), "glow", 512, false, StringHelper.appendNumber(i, "Btn_")));
        }
        buttonImages.add(new KitImage("dpad", "base", 1024, true, "DPad"));
        buttonImages.add(new KitImage("dpad", "finish", 512, false, "DPad"));
        buttonImages.add(new KitImage("stick", "base", 1024, true, "Stick"));
        buttonImages.add(new KitImage("stick", "finish", 512, false, "Stick"));
        buttonImages.add(new KitImage("pill", "base", 512, true, "Btn_Pill"));
        buttonImages.add(new KitImage("pill", "finish", 256, false, "Btn_Pill"));
        ValuePair[] groups = new ValuePair[]{shellGroup, new ValuePair("buttons", buttonImages)};
        LinkedHashMap specs = new LinkedHashMap(CollectionUtils.mapCapacity(2));
        // The bound matches the two groups in the array; both must change together.
        for (int i = 0; i < 2; i++) {
            ValuePair group = groups[i];
            specs.put(group.first, group.second);
        }
        kindSpecs = specs;
        LinkedHashMap files = new LinkedHashMap(CollectionUtils.mapCapacity(specs.size()));
        // Each kind's mesh names go into a set, so a mesh repeated within one kind appears once.
        for (Map.Entry entry : ((Set<Map.Entry>) specs.entrySet())) {
            Object key = entry.getKey();
            Iterable value = (List) entry.getValue();
            ArrayList names = new ArrayList<>(CollectionUtils.sizeOrDefault(value));
            Iterator it2 = value.iterator();
            while (it2.hasNext()) {
                names.add(((KitImage) it2.next()).mesh);
            }
            files.put(key, CollectionUtils.toSet(names));
        }
        kindFiles = files;
        allowedFiles = CollectionUtils.setOf(new String[]{"README.txt", "LICENSE.txt"});
        pngSignature = new byte[]{(byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A};
    }

    /** Checks the entry names. Returns null if fine, or a short reason code. */
    public static String validateEntries(String kind, List fileNames) {
        // An unknown kind fails at once with the code kind.
        List specs = (List) kindSpecs.get(kind);
        if (specs == null) {
            return "kind";
        }
        // Each spec's folder plus a trailing slash forms a directory entry name that the list may
        // contain.
        ArrayList specNames = new ArrayList(CollectionUtils.sizeOrDefault(specs));
        Iterator it = specs.iterator();
        while (it.hasNext()) {
            specNames.add(((KitImage) it.next()).folder.concat("/"));
        }
        Set knownNames = CollectionUtils.toSet(specNames);

        HashSet seen = new HashSet();
        Iterator it2 = fileNames.iterator();
        while (it2.hasNext()) {
            Object next = it2.next();
            String path = (String) next;
            // A name seen twice fails on its second occurrence, before any other check.
            if (!seen.add(path)) {
                return "duplicate: " + path;
            }
            // A name passes if it is manifest.json, one of allowedFiles, a spec folder with a
            // slash, or exactly some spec's fileName; the first name that is none of these is
            // reported as unexpected. With an empty spec list the search is skipped and every name
            // passes.
            if (!NullSafeStrings.areEqual(path, "manifest.json") && !allowedFiles.contains(path) && !knownNames.contains(path)) {
                boolean declared = true;
                if (!specs.isEmpty()) {
                    Iterator<Object> innerIt = specs.iterator();
                    while (true) {
                        if (!innerIt.hasNext()) {
                            declared = false;
                            break;
                        }
                        if (((KitImage) innerIt.next()).fileName.equals(path)) {
                            break;
                        }
                    }
                }
                if (!declared) {
                    return "unexpected: " + path;
                }
            }
        }
        // Reached only once every name has passed. manifest.json must be present, and then the
        // first required spec, in list order, whose fileName is absent is reported.
        if (!seen.contains("manifest.json")) {
            return "missing: manifest.json";
        }
        Iterator<Object> reqIt = specs.iterator();
        Object targetReq = null;
        while (true) {
            if (!reqIt.hasNext()) {
                break;
            }
            Object req = reqIt.next();
            KitImage r = (KitImage) req;
            if (r.required && !seen.contains(r.fileName)) {
                targetReq = req;
                break;
            }
        }
        KitImage miss = (KitImage) targetReq;
        return miss != null ? "missing: ".concat(miss.fileName) : null;
    }

    /** Checks that bytes are a PNG of [size]x[size] at 8-bit RGB/RGBA. */
    public static String validatePng(byte[] data, int size) {
        // 26 bytes cover the signature, the first chunk's length and type, width, height, bit
        // depth and colour type, all of which are read below.
        if (data.length < 26) {
            return "not-png";
        }
        byte[] signature = pngSignature;
        for (int i = 0; i < signature.length; i++) {
            if (data[i] != signature[i]) {
                return "not-png";
            }
        }
        // Bytes 12 to 15 must name the first chunk IHDR; bytes 8 to 11, its length, are not
        // checked.
        if (!new String(data, 12, 4, TextEncoding.CHARSET).equals("IHDR")) {
            return "not-png";
        }
        // Width and height are big-endian at offsets 16 and 20. A mismatch reports both, for
        // example "size 1024x512, needs 2048x2048".
        int w = readBigEndianInt(data, 16);
        int h = readBigEndianInt(data, 20);
        if (w != size || h != size) {
            return "size " + w + "x" + h + ", needs " + size + "x" + size;
        }
        int depth = data[24] & 0xFF;
        if (depth != 8) {
            return "bit-depth";
        }
        int type = data[25] & 0xFF;
        // Colour type 2 is RGB and 6 is RGBA; any other type fails.
        if (type != 2 && type != 6) {
            return "colour-type";
        }
        return null;
    }

    /**
     * Reads four bytes at offset as a big-endian int, masking each as unsigned; for example 00 00
     * 08 00 gives 2048. The caller must keep offset + 3 within the array.
     */
    public static int readBigEndianInt(byte[] bytes, int offset) {
        return ((bytes[offset] & 0xFF) << 24) | ((bytes[offset + 1] & 0xFF) << 16) | ((bytes[offset + 2] & 0xFF) << 8) | (bytes[offset + 3] & 0xFF);
    }

    /** Kind name to the names of the meshes its images dress, in kindSpecs order. */
    public static final Map groups = meshGroups();

    /**
     * Builds the same kind-to-mesh-set view as kindFiles. It runs after the static block because
     * groups is declared below it, so kindSpecs is already filled.
     */
    private static Map meshGroups() {
        LinkedHashMap meshes = new LinkedHashMap();
        for (Map.Entry entry : ((Set<Map.Entry>) kindSpecs.entrySet())) {
            Set names = new HashSet();
            for (Object image : (List) entry.getValue()) {
                names.add(((KitImage) image).mesh);
            }
            meshes.put(entry.getKey(), names);
        }
        return meshes;
    }
}
