/*
 * Draws a 3D controller case and its moving controls with OpenGL ES 3.0 from a ShellState each
 * frame. initialize builds the shader programs, two 1024² shadow maps and one vertex array and
 * texture set per mesh from a packed asset. render either bakes the static housing (shadow maps,
 * lit colour, optional screen-space glow, then a depth-only pass) into offscreen textures, or
 * restores that baked colour and depth into a multisampled work buffer; the moving parts are then
 * drawn over it, resolved into a present texture and copied to the default framebuffer. drawMesh
 * is the single draw path: shadowPass picks depth-only or lit uniforms, so the matching program
 * must already be current. Skin changes swap per-mesh textures in place and force the next bake.
 */
package unnamed;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class ShellRenderer {
    /**
     * Sent as uK: the shader uses x as the ambient level, y as the distance falloff and z as the
     * strength, so att = 1.5 / (1 + 0.1·d²); at a squared distance of 4 that is 1.5 / 1.4 ≈ 1.07
     * before shadowing.
     */
    public static final float[] lightParams = {0.2F, 0.1F, 1.5F};
    // Maps clip space (-1..1) to texture space (0..1) for the shadow lookup.
    public static final float[] biasMatrix = {0.5F, 0.0F, 0.0F, 0.0F, 0.0F, 0.5F, 0.0F, 0.0F, 0.0F, 0.0F, 0.5F, 0.0F, 0.5F, 0.5F,
            0.5F, 1.0F};
    /**
     * Uniform names of the depth-only shadow program; initialize caches their locations in
     * depthUniforms, and drawMesh sets them when shadowPass is on.
     */
    public static final List<String> depthUniformNames = CollectionUtils.listOf(new String[]{"uMV", "uPr", "uMin", "uExt", "uClip", "uBand"});
    /**
     * A clip range so wide that no vertex y is discarded; drawMesh uses it when flag 0x10 is set.
     */
    public static final float[] noClip = {-1E06F, 1E06F};
    /**
     * A tint that leaves the base colour as it is; chosen by flag 0x20, and used for every mesh
     * that keeps its colour.
     */
    public static final float[] whiteTint = {1.0F, 1.0F, 1.0F};
    /**
     * Two bands of (start y, end y, shift), both with a shift of 0, so the vertex shader moves
     * nothing; chosen by flag 0x40.
     */
    public static final float[] noBand = {0.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F};
    /**
     * Every lit-program uniform whose location initialize caches in shellUniforms; uniformLocation
     * can only return a cached location for a name in this list.
     */
    public static final List<String> shellUniformNames = CollectionUtils.listOf(new String[]{"uMV", "uPr", "uNM", "uMin", "uExt", "uB", "uNm", "uO", "uE", "uEs",
            "uKs", "uL", "uK", "uMono", "uClip", "uT", "uBand", "uS", "uLS", "uSt", "uPw", "uDim", "uRC", "uRP", "uAx",
            "uRn", "uGl"});
    /**
     * Uniforms of the glow program: ring rectangles, strengths, count and colour.
     */
    public static final List<String> glowUniformNames = CollectionUtils.listOf(new String[]{"uR", "uA", "uN", "uC"});
    /**
     * Colour of the screen-space glow; the glow shader multiplies it by the glow amount, so it is
     * written premultiplied.
     */
    public static final float[] glowColor = {0.8F, 0.91F, 1.0F};
    /**
     * GL_COLOR_ATTACHMENT0 and GL_DEPTH_ATTACHMENT, passed to glInvalidateFramebuffer so the
     * driver may discard the work buffer's old contents instead of loading or storing them.
     */
    public static final int[] colorAttachments = {36064, 36096};

    /**
     * Program handles set by initialize; linkProgram leaves 0 in one if it failed to link.
     */
    public int shellProgram, shadowProgram, compositeProgram, blitProgram;
    /**
     * Size of the offscreen buffers and their framebuffers. initialize zeroes them so the first
     * render allocates; workFramebuffer 0 means nothing is allocated yet, which render checks
     * before deleting.
     */
    public int width, height, workFramebuffer, bakeFramebuffer, presentFramebuffer;
    /**
     * 1x1 black texture shared by every mesh without a glow map; skin swaps leave it out of the
     * textures they delete.
     */
    public int blackTexture;
    /**
     * Copied from shellState.glow each frame; feeds uEs (scaled by the mesh's emissive strength)
     * and uGl.
     */
    public float glowLevel;
    /**
     * Copied from shellState.powerLight each frame; becomes the power light's strength in uPw.w.
     */
    public float powerLevel;

    /**
     * Time of the last logStage call, in nanoseconds since boot.
     */
    public long lastStageTime;

    public final HashMap<String, Integer> depthUniforms;
    /**
     * Index 0 holds the housing's shadow only; index 1 also holds the parts at rest.
     */
    public final int[] shadowTextures;
    public final int[] shadowFramebuffers;
    /**
     * Bias × light projection × light view, sent as uLS; identity until the first bake.
     */
    public float[] lightMatrix;
    /**
     * Key of the skin whose textures are currently applied; render compares it with
     * shellState.skin.key.
     */
    public String skinKey;
    /**
     * Per mesh name, the kit directory its textures came from, or null for the console's own;
     * render skips a mesh whose entry already equals the directory it would use.
     */
    public final HashMap<String, File> appliedKits;

    /**
     * Set in initialize from the GL extension string; uploadBitmap then sets anisotropic
     * filtering.
     */
    public boolean anisotropicSupported;
    /**
     * When true, logStage waits for the GPU and logs the time of each render stage.
     */
    public boolean profiling;

    /**
     * Multiplies the lit case colour (uDim) but not the controller light, which the shader adds
     * afterwards.
     */
    public float dim;
    public final AssetManager assets;
    public final HashMap<String, Integer> shellUniforms;
    /**
     * Built by initialize, one per mesh in MeshTable.meshes, keyed by mesh name.
     */
    public final HashMap<String, ShellMesh> meshes;

    /**
     * Screen rectangle of the see-through opening found at the last bake, in top-left pixel
     * coordinates, or null if the probe pixel was opaque.
     */
    public RectF openingRect;
    /**
     * [0] multisampled colour, [1] multisampled depth of the work framebuffer.
     */
    public final int[] renderbuffers;
    /**
     * [0] baked colour, [1] baked depth, [2] presented colour; all the size of the view.
     */
    public final int[] colorTextures;
    public int glowProgram;
    public final HashMap<String, Integer> glowUniforms;
    /**
     * Up to 12 glow rings of (x, y, radius, width) in window pixels, matching uR[12] in the glow
     * shader.
     */
    public final float[] glowRects;
    /**
     * One strength per glow ring, already scaled by the frame's glow level.
     */
    public final float[] glowStrengths;
    /**
     * Number of controller light rings, rebuilt on every render call and sent as uRn.
     */
    public int ringCount;
    /**
     * Eight slots of (view-space centre, radius), matching uRC[8] in the shell shader.
     */
    public final float[] ringCentres;
    /**
     * Eight slots of (strength, size, glow strength, glow size), matching uRP[8]; the shader reads
     * them as rp.x..rp.w.
     */
    public final float[] ringParams;
    /**
     * Unit direction the case faces in view space; the shader uses it to spread each ring around
     * its centre and to keep part glow below the source.
     */
    public final float[] ringAxis;
    /**
     * True once a full bake has happened; a size or skin change clears it, and while it is false
     * every render bakes whatever forceBake says.
     */
    public boolean shadowReady;
    /**
     * While true, drawMesh sets only the depth-program uniforms; set around the shadow-map passes
     * and the baked-depth pass.
     */
    public boolean shadowPass;

    public ShellRenderer(AssetManager assets) {
        super();
        this.assets = assets;
        this.shellUniforms = new HashMap<>();
        this.meshes = new HashMap<>();
        this.renderbuffers = new int[2];
        this.colorTextures = new int[3];
        this.glowUniforms = new HashMap<>();
        this.dim = 1.0f;
        this.depthUniforms = new HashMap<>();
        this.shadowTextures = new int[2];
        this.shadowFramebuffers = new int[2];
        // Identity until render computes the light matrix at the first bake.
        this.lightMatrix = new float[]{
            1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f
        };
        this.skinKey = "";
        this.appliedKits = new HashMap<>();
        // 48 = 12 rings × 4 floats; 12 strengths; 32 = 8 rings × 4 floats for the controller light
        // arrays.
        this.glowRects = new float[48];
        this.glowStrengths = new float[12];
        this.ringCentres = new float[32];
        this.ringParams = new float[32];
        this.ringAxis = new float[3];
    }

    // Adds a screen-space glow ring (centre, radius, width) around a model point, up to 12 of them.
    public static final void addGlowSource(final IntHolder glowSourceList, final float[] mat, final ShellRenderer shellRenderer, final ShellState shellState, final float modelX, final float modelY, final float ringRadius, final float ringWidth, final float strength) {
        // 48 / 4 = 12 slots, the size of uR[12] in the glow shader; further sources are dropped
        // without notice.
        if (glowSourceList.count >= shellRenderer.glowRects.length / 4) {
            return;
        }
        // mat is projection × model, so these are clip coordinates; the second point, one model
        // unit further along x, measures the on-screen scale.
        final float[] y = MatrixMath.transformPoint(mat, modelX, modelY, 0.03f);
        final float[] y2 = MatrixMath.transformPoint(mat, modelX + 1.0f, modelY, 0.03f);
        final float w = y[3];
        final float screenWidth = shellRenderer.width;
        // Perspective divide, then NDC −1..1 to pixels with origin at the bottom left, matching
        // gl_FragCoord in the glow shader; e.g. x/w = 0.2 on a 1080-wide buffer gives 0.6 × 1080 =
        // 648.
        final float n = (y[0] / w * 0.5f + 0.5f) * screenWidth;
        final float n2 = (y[1] / w * 0.5f + 0.5f) * shellRenderer.height;
        // abs is the on-screen length, in pixels, of one model unit along x at this point. For
        // example, if it is 400 px, ringRadius = 0.108 gives a ring radius of 43.2 px and ringWidth = 0.01 a
        // width of 4 px.
        final float abs = Math.abs((y2[0] / y2[3] * 0.5f + 0.5f) * screenWidth - n);
        final float[] rects1 = shellRenderer.glowRects;
        final int n4 = glowSourceList.count * 4;
        rects1[n4] = n;
        rects1[n4 + 1] = n2;
        rects1[n4 + 2] = ringRadius * abs;
        // The glow shader divides by this width, so it is kept at least one pixel to keep the
        // falloff from collapsing for distant points.
        rects1[n4 + 3] = Math.max(ringWidth * abs, 1.0f);
        final float[] glowStrengths = shellRenderer.glowStrengths;
        final int count = glowSourceList.count;
        // The source strength is scaled by the frame's glow level, so glow 0.5 halves every ring.
        glowStrengths[count] = strength * shellState.glow;
        glowSourceList.count = count + 1;
    }

    // Adds a controller light source: a ring at a model point, in view space, with its strength and size.
    public static final void addRing(final float[] mat, final ShellRenderer shellRenderer, final IntHolder glowSourceList, final float x, final float y, final float z, final float radius, final float strength, final float size, final float glowStrength, final float glowSize) {
        // mat is the model matrix, which drawMesh also sends as uMV, so the centre lands in the
        // same view space as the shader's vV.
        final float[] array = MatrixMath.transformPoint(mat, x, y, z);
        // Writes slot count; the caller must keep the total within 8 rings, the size of
        // ringCentres, ringParams and uRC[8].
        shellRenderer.ringCentres[glowSourceList.count * 4 + 0] = array[0];
        shellRenderer.ringCentres[glowSourceList.count * 4 + 1] = array[1];
        shellRenderer.ringCentres[glowSourceList.count * 4 + 2] = array[2];
        shellRenderer.ringCentres[glowSourceList.count * 4 + 3] = radius;
        shellRenderer.ringParams[glowSourceList.count * 4 + 0] = strength;
        shellRenderer.ringParams[glowSourceList.count * 4 + 1] = size;
        shellRenderer.ringParams[glowSourceList.count * 4 + 2] = glowStrength;
        shellRenderer.ringParams[glowSourceList.count * 4 + 3] = glowSize;
        glowSourceList.count = glowSourceList.count + 1;
    }

    // Loads the kit image with the given role as a texture; 0 if it is missing, unreadable or not the expected size.
    public static final int loadKitImage(final List images, final File dir, final ShellRenderer shellRenderer, final String role, final boolean srgb) {
        KitImage kitImage = null;
        // The first image with a matching role is used; later duplicates are ignored.
        for (final Object next : images) {
            if (((KitImage) next).role.equals(role)) {
                kitImage = (KitImage) next;
                break;
            }
        }
        int texture = 0;
        if (kitImage != null) {
            final File file2 = new File(dir, kitImage.fileName);
            // A missing or non-regular file leaves texture 0, which makes the caller fall back to
            // the console's own texture.
            if (file2.isFile()) {
                final short c = kitImage.size;
                Bitmap decodeFile = null;
                try {
                    final BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
                    bitmapFactoryOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // Straight (unpremultiplied) alpha and no density scaling, so the pixels reach
                    // the GPU exactly as stored and the size check below sees the file's real
                    // size.
                    bitmapFactoryOptions.inPremultiplied = false;
                    bitmapFactoryOptions.inScaled = false;
                    decodeFile = BitmapFactory.decodeFile(file2.getPath(), bitmapFactoryOptions);
                }
                catch (final OutOfMemoryError e) {
                    // Too large to decode: treated as unreadable
                }
                if (decodeFile != null) {
                    // The image must be exactly size × size; e.g. with size 1024 a 1024×512 image
                    // is recycled and 0 returned. On a match uploadBitmap takes over the bitmap
                    // and recycles it.
                    if (decodeFile.getWidth() == c && decodeFile.getHeight() == c) {
                        texture = uploadBitmap(decodeFile, srgb, shellRenderer.anisotropicSupported);
                    }
                    else {
                        decodeFile.recycle();
                    }
                }
            }
        }
        return texture;
    }

    /**
     * Leaves the given unit active, so later texture calls affect that unit.
     */
    public static void bindTexture(final int unit, final int texture) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
    }

    public static int compileShader(final int type, final String source) {
        final int glCreateShader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(glCreateShader, source);
        GLES20.glCompileShader(glCreateShader);
        final int[] array = { 0 };
        // Reads GL_COMPILE_STATUS; on failure logs the info log and returns 0.
        GLES20.glGetShaderiv(glCreateShader, 35713, array, 0);
        if (array[0] != 0) {
            return glCreateShader;
        }
        Log.e("DormeraShell", "Shell shader did not compile: " + GLES20.glGetShaderInfoLog(glCreateShader));
        return 0;
    }

    // A 1x1 opaque texture of the given colour.
    public static int createColorTexture(final int red, final int green, final int blue) {
        // Byte −1 is 255, so the texel is fully opaque.
        final ByteBuffer buffer = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder())
                .put(new byte[]{(byte) red, (byte) green, (byte) blue, -1});
        ((Buffer) buffer).position(0);
        final int[] array = { 0 };
        GLES20.glGenTextures(1, array, 0);
        GLES20.glBindTexture(3553, array[0]);
        GLES20.glPixelStorei(3317, 1);
        // One RGBA8 texel from unsigned RGBA bytes; unpack alignment 1 lets any row size upload.
        GLES20.glTexImage2D(3553, 0, 32856, 1, 1, 0, 6408, 5121, buffer);
        // Nearest filtering with no mipmaps makes a one-level texture complete; the default
        // minifying filter would need mipmaps.
        GLES20.glTexParameteri(3553, 10241, 9728);
        GLES20.glTexParameteri(3553, 10240, 9728);
        return array[0];
    }

    /**
     * The location comes from shellUniforms, so the shell program must be current.
     */
    public final void bindTextureUniform(final int unit, final String name, final int texture) {
        bindTexture(unit, texture);
        GLES20.glUniform1i(this.uniformLocation(name), unit);
    }

    public static void checkFramebuffer(final String name) {
        // Checks whatever is bound to GL_FRAMEBUFFER; any status other than
        // GL_FRAMEBUFFER_COMPLETE throws with the status in hex.
        final int glCheckFramebufferStatus = GLES20.glCheckFramebufferStatus(36160);
        if (glCheckFramebufferStatus != 36053) {
            throw new IllegalStateException(("The " + name + " buffer is incomplete: 0x" + Integer.toHexString(glCheckFramebufferStatus)).toString());
        }
    }

    // Bits of flags pick defaults: 0x10 no clip, 0x20 white tint, 0x40 no band, 0x80 full specular, 0x100 no power light.
    public static void drawMesh(final ShellRenderer shellRenderer, final String meshName, final float[] array, final float[] array2, final float[] array3, final float[] array4, final float[] array5, final float[] array6, final boolean powerLight, final int flags) {
        // Each flag bit replaces one caller value with a default; with the bit clear the caller's
        // array is used and must not be null.
        final float[] array7;
        if ((flags & 0x10) != 0x0) {
            array7 = ShellRenderer.noClip;
        }
        else {
            array7 = array4;
        }
        final float[] white = ShellRenderer.whiteTint;
        final float[] t = ((flags & 0x20) != 0x0) ? white : array5;
        final float[] array8;
        if ((flags & 0x40) != 0x0) {
            array8 = ShellRenderer.noBand;
        }
        else {
            array8 = array6;
        }
        // Specular weight uKs: 1 with flag 0x80, otherwise 0.12, which dims the highlights to
        // about an eighth.
        final float n2 = ((flags & 0x80) != 0x0) ? 1.0f : 0.12f;
        // The power light is drawn only when the caller asks for it and flag 0x100 is clear.
        final boolean b2 = !((flags & 0x100) != 0x0) && powerLight;
        final HashMap<String, Integer> depthUniforms = shellRenderer.depthUniforms;
        final ShellMesh shellMesh = shellRenderer.meshes.get(meshName);
        // An unknown mesh name draws nothing.
        if (shellMesh == null) {
            return;
        }
        final boolean j = shellMesh.keepsColour;
        final short b3 = shellMesh.indexCount;
        final int a = shellMesh.vao;
        final float[] g = shellMesh.extent;
        final float[] c2 = shellMesh.min;
        // Depth-only path: the shadow program must be current; it needs just position, band and
        // clip, so lighting and textures are skipped.
        if (shellRenderer.shadowPass) {
            GLES20.glUniformMatrix4fv(((Number) MapLookup.getValue("uMV", depthUniforms)).intValue(), 1, false, array, 0);
            GLES20.glUniformMatrix4fv(((Number) MapLookup.getValue("uPr", depthUniforms)).intValue(), 1, false, array2, 0);
            GLES20.glUniform3fv(((Number) MapLookup.getValue("uMin", depthUniforms)).intValue(), 1, c2, 0);
            GLES20.glUniform3fv(((Number) MapLookup.getValue("uExt", depthUniforms)).intValue(), 1, g, 0);
            GLES20.glUniform2fv(((Number) MapLookup.getValue("uClip", depthUniforms)).intValue(), 1, array7, 0);
            GLES20.glUniform3fv(((Number) MapLookup.getValue("uBand", depthUniforms)).intValue(), 2, array8, 0);
            GLES30.glBindVertexArray(a);
            // GL_TRIANGLES with unsigned short indices from the start of the element buffer
            // recorded in the mesh's vertex array.
            GLES20.glDrawElements(4, b3, 5123, 0);
            return;
        }
        GLES20.glUniformMatrix4fv(shellRenderer.uniformLocation("uMV"), 1, false, array, 0);
        GLES20.glUniformMatrix4fv(shellRenderer.uniformLocation("uPr"), 1, false, array2, 0);
        final int uniformLocation = shellRenderer.uniformLocation("uNM");
        // Normal matrix: inverse transpose of the model-view's upper 3x3
        final float n3 = array[0];
        final float n4 = array[1];
        final float n5 = array[2];
        final float n6 = array[4];
        final float n7 = array[5];
        final float n8 = array[6];
        final float n9 = array[8];
        final float n10 = array[9];
        final float n11 = array[10];
        // Cofactors of the first column; they also form the first column of the result.
        final float n12 = n7 * n11 - n8 * n10;
        final float n13 = n8 * n9 - n6 * n11;
        final float n14 = n6 * n10 - n7 * n9;
        // Determinant by expansion along the first column.
        float n15 = n3 * n12 + n4 * n13 + n5 * n14;
        // A singular model-view would divide by zero; 1 is used instead and the shader normalizes
        // the normals anyway.
        if (n15 == 0.0f) {
            n15 = 1.0f;
        }
        // Cofactor matrix over the determinant. E.g. a pure uniform scale s gives cofactors s²,
        // determinant s³ and a normal matrix of (1/s)·I; for s = 0.139 that is about 7.19 on the
        // diagonal.
        GLES20.glUniformMatrix3fv(uniformLocation, 1, false, new float[] { n12 / n15, n13 / n15, n14 / n15, (n5 * n10 - n4 * n11) / n15, (n11 * n3 - n5 * n9) / n15, (n9 * n4 - n10 * n3) / n15, (n4 * n8 - n5 * n7) / n15, (n5 * n6 - n8 * n3) / n15, (n3 * n7 - n4 * n6) / n15 }, 0);
        GLES20.glUniform3fv(shellRenderer.uniformLocation("uMin"), 1, c2, 0);
        GLES20.glUniform3fv(shellRenderer.uniformLocation("uExt"), 1, g, 0);
        GLES20.glUniform3fv(shellRenderer.uniformLocation("uL"), 1, array3, 0);
        GLES20.glUniform3fv(shellRenderer.uniformLocation("uK"), 1, ShellRenderer.lightParams, 0);
        // uMono 1 turns the base colour to grey (luminance) so the tint colours it; meshes that
        // keep their colour or wear a kit get 0.
        GLES20.glUniform1f(shellRenderer.uniformLocation("uMono"), (float)(j ? 0 : (shellMesh.kitApplied ? 0 : 1)));
        GLES20.glUniform2fv(shellRenderer.uniformLocation("uClip"), 1, array7, 0);
        // Meshes that keep their colour always get the white tint, whatever the caller passes.
        GLES20.glUniform3fv(shellRenderer.uniformLocation("uT"), 1, j ? white : t, 0);
        GLES20.glUniform1f(shellRenderer.uniformLocation("uEs"), shellMesh.emissiveStrength * shellRenderer.glowLevel);
        // The shader reads xy as the dot's UV centre, z as its radius in UV units and w as its
        // strength; w 0 turns it off.
        GLES20.glUniform4f(shellRenderer.uniformLocation("uPw"), 0.3470703f, 0.9151367f, 0.0025390624f, b2 ? shellRenderer.powerLevel : 0.0f);
        GLES20.glUniform1f(shellRenderer.uniformLocation("uDim"), shellRenderer.dim);
        GLES20.glUniform1f(shellRenderer.uniformLocation("uGl"), shellRenderer.glowLevel);
        GLES20.glUniform1i(shellRenderer.uniformLocation("uRn"), shellRenderer.ringCount);
        // The ring arrays are uploaded only when there are rings; the shader's loop stops at uRn,
        // so stale slots are not read.
        if (shellRenderer.ringCount > 0) {
            GLES20.glUniform4fv(shellRenderer.uniformLocation("uRC"), shellRenderer.ringCount, shellRenderer.ringCentres, 0);
            GLES20.glUniform4fv(shellRenderer.uniformLocation("uRP"), shellRenderer.ringCount, shellRenderer.ringParams, 0);
            GLES20.glUniform3fv(shellRenderer.uniformLocation("uAx"), 1, shellRenderer.ringAxis, 0);
        }
        GLES20.glUniform1f(shellRenderer.uniformLocation("uKs"), n2);
        GLES20.glUniform3fv(shellRenderer.uniformLocation("uBand"), 2, array8, 0);
        // Texture units 0–3 hold the mesh maps; unit 4 is left for the shadow map that render
        // binds.
        shellRenderer.bindTextureUniform(0, "uB", shellMesh.baseTexture);
        shellRenderer.bindTextureUniform(1, "uNm", shellMesh.normalTexture);
        shellRenderer.bindTextureUniform(2, "uO", shellMesh.ormTexture);
        shellRenderer.bindTextureUniform(3, "uE", shellMesh.emissiveTexture);
        GLES30.glBindVertexArray(a);
        GLES20.glDrawElements(4, b3, 5123, 0);
    }

    public final void drawHousing(final ShellState shellState, final float[] array) {
        final float h = shellState.extension;
        // The housing stretches by extension in two bands. E.g. extension 0.2 gives j2 0.1:
        // vertices above y 0.903 rise by 0.1 and those above 1.66 by another 0.1, ramping between
        // 1.06 and 1.66; extension 0.5 gives shifts of 0.38 and 0.12.
        final float j2 = NumberMath.clamp(0.5f * h, 0.0f, 0.12f);
        final float[] array2 = { 0.883f, 0.903f, h - j2, 1.06f, 1.66f, j2 };
        // Flag 0x10 only: no clip, skin tint, dimmed specular, and the power light unless this is
        // a depth pass.
        drawMesh(this, "Shell", shellState.model, array, this.lightPosition(shellState), null, shellState.skin.tint, array2, !this.shadowPass, 16);
        // Flags 432 = 0x1B0: no clip, white tint, full specular, no power light; the band is kept
        // so the logo moves with the stretched shell.
        drawMesh(this, "Logo", shellState.model, array, this.lightPosition(shellState), null, null, array2, false, 432);
    }

    public final void drawParts(final ShellState shellState, final PartVisibility partVisibility, final float[] array) {
        final float[] c = shellState.model;
        final float[] h = shellState.presses;
        final float[] lightPosition = this.lightPosition(shellState);
        // Counts parts from 0 for presses[]; visibility index is one higher because index 0 is the
        // D-pad.
        int n = 0;
        if ((Boolean) partVisibility.invoke(0)) {
            // D-pad pivots about its mount point: e.g. dpadX 1 tilts it 0.16 rad about Y. Flags
            // 496 = 0x1F0 use every default.
            drawMesh(this, "DPad", MatrixMath.chain(c, MatrixMath.translation(-0.222f, 0.706f, -0.02f), MatrixMath.rotationX(shellState.dpadY * 0.16f), MatrixMath.rotationY(shellState.dpadX * 0.16f), MatrixMath.translation(0.0f, 0.0f, -0.06299999f), MatrixMath.rotationX(1.5707964f), MatrixMath.scaling(0.139f, 0.139f, 0.139f)), array, lightPosition, null, null, null, false, 496);
        }
        for (final Object next : (List) PartLayout.parts) {
            final int n2 = n + 1;
            final PartSpec partSpec = (PartSpec)next;
            if ((Boolean) partVisibility.invoke(n2)) {
                // Depth of the part: 0.052 − extent[1]·scale − press·0.015; e.g. extent[1] 0.2,
                // scale 0.1 and press 1 give 0.052 − 0.02 − 0.015 = 0.017.
                drawMesh(this, partSpec.mesh, MatrixMath.chain(c, MatrixMath.translation(partSpec.x, partSpec.y, 0.052f - ((ShellStyle)MapLookup.getValue(partSpec.mesh, MeshTable.meshesByName)).extent[1] * partSpec.scale - h[n] * 0.015f), MatrixMath.rotationX(1.5707964f), MatrixMath.rotationY(partSpec.rotation), MatrixMath.scaling(partSpec.scale, partSpec.scale, partSpec.scale)), array, lightPosition, null, null, null, false, 496);
            }
            n = n2;
        }
        // Indices 5 and 6 are the sticks, 7 and 8 the pill buttons driven by presses[4] and
        // presses[5].
        if ((Boolean) partVisibility.invoke(5)) {
            this.drawStick(c, array, lightPosition, -0.217f, shellState.leftStickX, shellState.leftStickY);
        }
        if ((Boolean) partVisibility.invoke(6)) {
            this.drawStick(c, array, lightPosition, 0.212f, shellState.rightStickX, shellState.rightStickY);
        }
        if ((Boolean) partVisibility.invoke(7)) {
            this.drawButtonPill(c, array, lightPosition, -0.22f, h[4]);
        }
        if ((Boolean) partVisibility.invoke(8)) {
            this.drawButtonPill(c, array, lightPosition, 0.22f, h[5]);
        }
    }

    // Builds the programs, shadow maps and meshes, and loads the console's own textures.
    public final void initialize() throws IOException {
        // Only the map is cleared here; the loop below rebuilds every entry.
        this.meshes.clear();
        // Lit program: the vertex stage expands quantized positions with uMin + aP·uExt and
        // applies the two stretch bands; the fragment stage adds shadowed key light, reflections,
        // the controller light, glow maps and the power light, then tone-maps and converts to
        // gamma 2.2.
        this.shellProgram = linkProgram("#version 300 es\nlayout(location=0) in vec3 aP; layout(location=1) in vec3 aN; layout(location=2) in vec4 aT; layout(location=3) in vec2 aUV;\nuniform mat4 uMV, uPr; uniform mat3 uNM; uniform vec3 uMin, uExt, uBand[2];\nout vec3 vN, vT, vB, vV; out vec2 vUV; out float vY;\nvoid main(){ vec3 vP = uMin + aP * uExt; vY = vP.y; vP.y += uBand[0].z * clamp((vY - uBand[0].x) / (uBand[0].y - uBand[0].x), 0., 1.) + uBand[1].z * clamp((vY - uBand[1].x) / (uBand[1].y - uBand[1].x), 0., 1.); vec4 mv = uMV * vec4(vP, 1.0); vV = mv.xyz; vN = normalize(uNM * aN); vT = normalize(mat3(uMV) * aT.xyz); vB = cross(vN, vT) * aT.w; vUV = aUV; gl_Position = uPr * mv; }\n", "#version 300 es\nprecision highp float;\nin vec3 vN, vT, vB, vV; in vec2 vUV; in float vY; out vec4 o;\nuniform sampler2D uB, uNm, uO, uE; uniform vec3 uL, uK; uniform float uMono, uEs, uKs; uniform vec2 uClip; uniform vec3 uT;\nuniform vec4 uPw; uniform float uDim;\n// The console's light: white with a tinge of light blue (linear). Its source burns nearly white; it turns bluer as it spreads\nconst vec3 LIGHT = vec3(.70, .86, 1.);\nconst vec3 LIGHT_CORE = vec3(.90, .96, 1.);\nconst vec3 LIGHT_FAR = vec3(.50, .74, 1.);\n// The controller light's sources, in view space: rings (centre, radius) where it comes out of the case, their strength\n// and size, the case's face direction, how many, and the light's level (0 off to 1)\nuniform vec4 uRC[8]; uniform vec4 uRP[8]; uniform vec3 uAx; uniform int uRn; uniform float uGl;\nconst vec3 LUM = vec3(.2126, .7152, .0722);\nuniform highp sampler2DShadow uS; uniform mat4 uLS; uniform float uSt;\nconst vec2 PCF[8] = vec2[8](vec2(-.94, -.40), vec2(.95, -.77), vec2(-.09, -.93), vec2(.34, .29), vec2(-.92, .46), vec2(-.20, .38), vec2(.80, .55), vec2(.44, -.29));\n// How much of the light reaches p: soft-edged, and never darker than SHADOW of it, so shadows stay subtle\nfloat lit(vec3 p, vec3 n){\n  vec4 s = uLS * vec4(p + n * .004, 1.);\n  vec3 q = s.xyz / s.w;\n  if (q.x <= 0. || q.x >= 1. || q.y <= 0. || q.y >= 1. || q.z >= 1.) return 1.;\n  q.z -= .0006;\n  float t = 0.;\n  for (int i = 0; i < 8; i++) t += texture(uS, vec3(q.xy + PCF[i] * uSt * 5., q.z));\n  return mix(.5, 1., t / 8.);\n}\nvec3 env(vec3 r, float rough){\n  vec3 c = mix(vec3(.012), vec3(.085), smoothstep(-.2, 1., r.y));\n  c += vec3(.22) * (1. - rough) * smoothstep(.16, 0., abs(r.x - .5)) * smoothstep(-.7, .1, r.y);\n  return c;\n}\nvoid main(){\n  if (vY < uClip.x || vY > uClip.y) discard;\n  vec3 base = texture(uB, vUV).rgb;\n  base = mix(base, vec3(dot(base, vec3(.2126, .7152, .0722))), uMono) * uT;\n  vec3 orm = texture(uO, vUV).rgb; float ao = orm.r, rough = clamp(orm.g, .07, 1.), metal = orm.b;\n  vec3 tn = texture(uNm, vUV).xyz * 2. - 1.;\n  vec3 N = normalize(tn.x * normalize(vT) + tn.y * normalize(vB) + tn.z * normalize(vN));\n  if (!gl_FrontFacing) N = -N;\n  vec3 Lp = uL - vV; float d2 = dot(Lp, Lp); vec3 L = Lp * inversesqrt(d2); float att = uK.z / (1. + uK.y * d2) * lit(vV, normalize(vN));\n  vec3 V = normalize(-vV), H = normalize(L + V);\n  float nl = max(dot(N, L), 0.), nh = max(dot(N, H), 0.), nv = max(dot(N, V), 0.);\n  vec3 F0 = mix(vec3(.04), base, metal);\n  float a = rough * rough, sh = 2. / (a * a + 1e-4) - 2.;\n  float spec = pow(nh, sh) * (sh + 2.) / 8.;\n  vec3 F = F0 + (1. - F0) * pow(1. - max(dot(H, V), 0.), 5.);\n  vec3 c = base * (1. - metal) * (vec3(uK.x) * ao + nl * att) + F * min(spec, 24.) * nl * att * .8 * uKs;\n  vec3 Fe = F0 + (max(vec3(1. - rough), F0) - F0) * pow(1. - nv, 5.);\n  vec3 R = reflect(-V, N);\n  float key = pow(max(dot(R, L), 0.), mix(320., 6., rough)) * mix(2.2, .3, rough);\n  c += (env(R, rough) * (uK.x * 2.5 + .1) + vec3(key) * att * .34 * uKs) * Fe * ao;\n  // The controller light, as light: each source is a ring where the light comes out of the case. Every surface takes\n  // it by how it faces the ring and how far it is (falling off as light does: bright close up, a long faint reach),\n  // glossy parts catch it as highlights, and it turns from near white at the source to ice blue as it spreads.\n  vec3 cl = vec3(0.);\n  if (uGl > 0.) for (int i = 0; i < 8; i++) {\n    if (i >= uRn) break;\n    vec4 rc = uRC[i], rp = uRP[i];\n    vec3 w = vV - rc.xyz; vec3 wp = w - dot(w, uAx) * uAx; float lw = length(wp);\n    vec3 q = rc.xyz + (lw > 1e-6 ? wp / lw : vec3(0.)) * rc.w;\n    vec3 ld = q - vV; float d2 = max(dot(ld, ld), 1e-9); vec3 lr = ld * inversesqrt(d2);\n    float e = rp.x * rp.y * rp.y / (d2 + rp.y * rp.y);\n    float wrap = max((dot(N, lr) + .15) / 1.15, 0.);\n    vec3 hh = normalize(lr + V);\n    vec3 fr = F0 + (1. - F0) * pow(1. - max(dot(hh, V), 0.), 5.);\n    float sp = min(pow(max(dot(N, hh), 0.), sh) * (sh + 2.) / 8., 24.) * max(dot(N, lr), 0.);\n    vec3 col = mix(LIGHT_CORE, LIGHT_FAR, smoothstep(0., rp.y * 5., sqrt(d2)));\n    // Plastic close to the source glows with the light passing into it, whichever way it faces and whatever its colour;\n    // light from under a part doesn't pass up through it, so this stays at and below the source\n    float gs = rp.z * rp.w * rp.w / (d2 + rp.w * rp.w) * smoothstep(rp.w * .6, 0., dot(vV - rc.xyz, uAx));\n    cl += col * (e * (base * (1. - metal) * wrap + fr * sp * .5) + gs * LIGHT_FAR);\n  }\n  cl *= uGl;\n  // What glows shines in the console's light, whatever colour its glow map is drawn in, and bleeds a little into the\n  // plastic around it\n  float em = dot(texture(uE, vUV).rgb, LUM), eb = dot(textureLod(uE, vUV, 3.5).rgb, LUM);\n  cl += (em * LIGHT_CORE + eb * .45 * LIGHT) * uEs;\n  // The power light: a lit dot with a soft halo, on the shell only\n  if (uPw.w > 0.) { float pd = distance(vUV, uPw.xy) / uPw.z; cl += LIGHT * uPw.w * (smoothstep(1.15, .55, pd) * 6. + exp(-pd * pd * .2) * .9); }\n  // The case at the phone's brightness (uDim), its light always at full\n  c = c * (2.51 * c + .03) / (c * (2.43 * c + .59) + .14);\n  cl = cl * (2.51 * cl + .03) / (cl * (2.43 * cl + .59) + .14);\n  c = clamp(c, 0., 1.) * uDim + cl;\n  o = vec4(pow(clamp(c, 0., 1.), vec3(1. / 2.2)), 1.);\n}\n");
        // Locations are cached once; uniformLocation and drawMesh read them from this map.
        for (final String s : ShellRenderer.shellUniformNames) {
            this.shellUniforms.put(s, GLES20.glGetUniformLocation(this.shellProgram, s));
        }
        // Full-screen triangle from gl_VertexID (vertices (−1,−1), (3,−1), (−1,3)); copies colour
        // and depth texel for texel, so its textures must match the target's size.
        this.compositeProgram = this.linkProgram("#version 300 es\nout vec2 vUV;\nvoid main(){ vec2 p = vec2(float((gl_VertexID & 1) << 2) - 1., float((gl_VertexID & 2) << 1) - 1.); vUV = vec2(p.x * .5 + .5, .5 - p.y * .5); gl_Position = vec4(p, 0., 1.); }\n", "#version 300 es\nprecision highp float;\nuniform highp sampler2D uColor; uniform highp sampler2D uDepth; out vec4 o;\nvoid main(){ ivec2 p = ivec2(gl_FragCoord.xy); o = texelFetch(uColor, p, 0); gl_FragDepth = texelFetch(uDepth, p, 0).r; }\n");
        // Sampler units are fixed once: colour on 0, depth on 1, matching render's binds.
        GLES20.glUseProgram(this.compositeProgram);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(this.compositeProgram, "uColor"), 0);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(this.compositeProgram, "uDepth"), 1);
        // Copies a texture texel for texel to the current target; render uses it to put the
        // present texture on screen.
        this.blitProgram = this.linkProgram("#version 300 es\nout vec2 vUV;\nvoid main(){ vec2 p = vec2(float((gl_VertexID & 1) << 2) - 1., float((gl_VertexID & 2) << 1) - 1.); vUV = vec2(p.x * .5 + .5, .5 - p.y * .5); gl_Position = vec4(p, 0., 1.); }\n", "#version 300 es\nprecision mediump float;\nuniform sampler2D uTex; out vec4 o;\nvoid main(){ o = texelFetch(uTex, ivec2(gl_FragCoord.xy), 0); }\n");
        GLES20.glUseProgram(this.blitProgram);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(this.blitProgram, "uTex"), 0);
        // Sums each ring's strength / (1 + 1.6t²), with t the distance from the ring in widths: on
        // the ring a source adds its full strength, one width away 1/2.6 of it; 1 − e^(−g) keeps
        // the result below 1.
        this.glowProgram = this.linkProgram("#version 300 es\nout vec2 vUV;\nvoid main(){ vec2 p = vec2(float((gl_VertexID & 1) << 2) - 1., float((gl_VertexID & 2) << 1) - 1.); vUV = vec2(p.x * .5 + .5, .5 - p.y * .5); gl_Position = vec4(p, 0., 1.); }\n", "#version 300 es\nprecision highp float;\nuniform vec4 uR[12]; uniform float uA[12]; uniform int uN; uniform vec3 uC; out vec4 o;\nvoid main(){\n  vec2 p = gl_FragCoord.xy; float g = 0.;\n  for (int i = 0; i < 12; i++) { if (i >= uN) break; vec4 r = uR[i]; float t = (length(p - r.xy) - r.z) / r.w; g += uA[i] / (1. + t * t * 1.6); }\n  g = 1. - exp(-g);\n  o = vec4(uC * g, g);\n}\n");
        for (final String s2 : ShellRenderer.glowUniformNames) {
            this.glowUniforms.put(s2, GLES20.glGetUniformLocation(this.glowProgram, s2));
        }
        // Depth-only program with the same position expansion, bands and clip as the lit program,
        // so shadows and baked depth match the lit shapes.
        this.shadowProgram = this.linkProgram("#version 300 es\nlayout(location=0) in vec3 aP;\nuniform mat4 uMV, uPr; uniform vec3 uMin, uExt, uBand[2];\nout float vY;\nvoid main(){ vec3 vP = uMin + aP * uExt; vY = vP.y; vP.y += uBand[0].z * clamp((vY - uBand[0].x) / (uBand[0].y - uBand[0].x), 0., 1.) + uBand[1].z * clamp((vY - uBand[1].x) / (uBand[1].y - uBand[1].x), 0., 1.); gl_Position = uPr * (uMV * vec4(vP, 1.0)); }\n", "#version 300 es\nprecision highp float;\nin float vY; uniform vec2 uClip; out vec4 o;\nvoid main(){ if (vY < uClip.x || vY > uClip.y) discard; o = vec4(1.); }\n");
        for (final String s3 : ShellRenderer.depthUniformNames) {
            this.depthUniforms.put(s3, GLES20.glGetUniformLocation(this.shadowProgram, s3));
        }
        GLES20.glUseProgram(this.shellProgram);
        // The shadow map is always sampled from unit 4; uSt is 1/1024, one texel of the 1024² map,
        // and the shader spreads eight samples up to about five texels.
        GLES20.glUniform1i(this.uniformLocation("uS"), 4);
        GLES20.glUniform1f(this.uniformLocation("uSt"), 0.0009765625f);
        final int[] shadowTextures = this.shadowTextures;
        GLES20.glGenTextures(2, shadowTextures, 0);
        final int[] shadowFramebuffers = this.shadowFramebuffers;
        GLES20.glGenFramebuffers(2, shadowFramebuffers, 0);
        for (int i = 0; i < 2; ++i) {
            GLES20.glBindTexture(3553, shadowTextures[i]);
            // Immutable one-level 24-bit depth texture.
            GLES30.glTexStorage2D(3553, 1, 33190, 1024, 1024);
            GLES20.glTexParameteri(3553, 10241, 9729);
            GLES20.glTexParameteri(3553, 10240, 9729);
            GLES20.glTexParameteri(3553, 10242, 33071);
            GLES20.glTexParameteri(3553, 10243, 33071);
            // Compare mode with GL_LEQUAL, so the shader's sampler2DShadow returns how lit a
            // sample is instead of a depth.
            GLES20.glTexParameteri(3553, 34892, 34894);
            GLES20.glTexParameteri(3553, 34893, 515);
            GLES20.glBindFramebuffer(36160, shadowFramebuffers[i]);
            GLES20.glFramebufferTexture2D(36160, 36096, 3553, shadowTextures[i], 0);
            // Neither colour read nor draw buffer is set, so a depth-only framebuffer is complete.
            GLES30.glDrawBuffers(1, new int[]{0}, 0);
            GLES30.glReadBuffer(0);
            checkFramebuffer("shadow");
        }
        GLES20.glBindFramebuffer(36160, 0);
        // Forces render to allocate its buffers and bake on the next call.
        this.width = 0;
        this.height = 0;
        this.workFramebuffer = 0;
        this.shadowReady = false;
        // The whole mesh asset is read into memory; meshes are slices of it by offset.
        final InputStream open = this.assets.open("hardware/dormera.bin");
        final byte[] c;
        try {
            c = StreamUtils.readBytes(open);
        }
        catch (final Throwable t) {
            try {
                throw t;
            }
            finally {
                Closeables.closeFinally(open, t);
            }
        }
        open.close();
        // A direct native-order copy, so slices of it can be passed to glBufferData.
        final ByteBuffer put = ByteBuffer.allocateDirect(c.length).order(ByteOrder.nativeOrder()).put(c);
        final String glString = GLES20.glGetString(7939);
        // GL_EXTENSIONS; a null string counts as no anisotropic support.
        this.anisotropicSupported = (glString != null && StringUtils.contains(glString, "GL_EXT_texture_filter_anisotropic"));
        // Flat normal map and black glow map for parts that have none
        final int flatNormal = createColorTexture(128, 128, 255);
        this.blackTexture = createColorTexture(0, 0, 0);
        this.appliedKits.clear();
        this.skinKey = "";
        // Reused as the output of each glGen call below.
        final int[] array = { 0 };
        for (final ShellStyle meshData : (List<ShellStyle>) MeshTable.meshes) {
            GLES30.glGenVertexArrays(1, array, 0);
            final int n = array[0];
            // The vertex array is bound first so the attribute pointers and element buffer below
            // are recorded in it.
            GLES30.glBindVertexArray(n);
            GLES20.glGenBuffers(1, array, 0);
            GLES20.glBindBuffer(34962, array[0]);
            final short b = meshData.vertexCount;
            final String a = meshData.name;
            final String h = meshData.textureName;
            final int vertexOffset = meshData.vertexOffset;
            // 20 bytes per vertex: position at 0, normal at 8, tangent at 12, UV at 16.
            final int vertexBytes = meshData.vertexCount * 20;
            final ByteBuffer vertices = put.duplicate();
            ((Buffer) vertices).position(vertexOffset);
            ((Buffer) vertices).limit(vertexOffset + vertexBytes);
            GLES20.glBufferData(34962, b * 20, vertices.slice(), 35044);
            GLES20.glEnableVertexAttribArray(0);
            // Position as three normalized unsigned shorts (0..1); e.g. uMin.x −0.5, uExt.x 1 and
            // aP.x 0.5 give x 0.
            GLES20.glVertexAttribPointer(0, 3, 5123, true, 20, 0);
            GLES20.glEnableVertexAttribArray(1);
            // Normal as three normalized signed bytes at offset 8.
            GLES20.glVertexAttribPointer(1, 3, 5120, true, 20, 8);
            GLES20.glEnableVertexAttribArray(2);
            // Tangent as four normalized signed bytes at 12; w carries the sign the shader
            // multiplies the bitangent by.
            GLES20.glVertexAttribPointer(2, 4, 5120, true, 20, 12);
            GLES20.glEnableVertexAttribArray(3);
            // UV as two normalized unsigned shorts at 16.
            GLES20.glVertexAttribPointer(3, 2, 5123, true, 20, 16);
            GLES20.glGenBuffers(1, array, 0);
            GLES20.glBindBuffer(34963, array[0]);
            // Two bytes per index, matching the unsigned short type drawMesh draws with.
            final int indexBytes = meshData.indexCount * 2;
            final int indexOffset = meshData.indexOffset;
            final ByteBuffer indices = put.duplicate();
            ((Buffer) indices).position(indexOffset);
            ((Buffer) indices).limit(indexOffset + indexBytes);
            GLES20.glBufferData(34963, indexBytes, indices.slice(), 35044);
            // Unbinding keeps later buffer binds from changing this mesh's vertex array.
            GLES30.glBindVertexArray(0);
            // Base and glow maps upload as sRGB; normal and ORM maps hold data and upload linear.
            final int loadTexture = this.loadTexture(h.concat("_b.webp"), true, this.anisotropicSupported);
            int n3;
            if (meshData.hasNormalMap) {
                n3 = this.loadTexture(h.concat("_n.webp"), false, this.anisotropicSupported);
            }
            else {
                n3 = flatNormal;
            }
            final int loadTexture2 = this.loadTexture(h.concat("_o.webp"), false, this.anisotropicSupported);
            int loadTexture3;
            if (meshData.emissiveStrength > 0.0f) {
                loadTexture3 = this.loadTexture(h.concat("_e.webp"), true, this.anisotropicSupported);
            }
            else {
                loadTexture3 = this.blackTexture;
            }
            this.meshes.put(a, new ShellMesh(n, meshData.indexCount, meshData.min, meshData.extent, loadTexture, n3, loadTexture2, loadTexture3, meshData.emissiveStrength, meshData.keepsColour));
            // null means the mesh wears the console's own textures.
            this.appliedKits.put(a, null);
        }
        // Depth test on and face culling off (the shader flips the normal for back faces);
        // clearing to alpha 0 leaves uncovered pixels transparent, which render's opening search
        // reads.
        GLES20.glEnable(2929);
        GLES20.glDisable(2884);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
    }

    public static float[] lightPosition(final ShellState shellState) {
        // Half the stretched height; e.g. extension 0 and tiltY 1 give n 0.9515 and a light y of
        // −0.904.
        final float n = (shellState.extension + 1.903f) / 2.0f;
        return new float[] { shellState.tiltX * 0.8f, -shellState.tiltY * n * 0.95f, shellState.model[14] + 2.3f };
    }

    public static int linkProgram(final String vertexSource, final String fragmentSource) {
        final int glCreateProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(glCreateProgram, compileShader(GLES20.GL_VERTEX_SHADER, vertexSource));
        GLES20.glAttachShader(glCreateProgram, compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
        GLES20.glLinkProgram(glCreateProgram);
        final int[] array = { 0 };
        // Reads GL_LINK_STATUS; on failure logs the info log and returns 0.
        GLES20.glGetProgramiv(glCreateProgram, 35714, array, 0);
        if (array[0] != 0) {
            return glCreateProgram;
        }
        Log.e("DormeraShell", "Shell program did not link: " + GLES20.glGetProgramInfoLog(glCreateProgram));
        return 0;
    }

    public final void drawButtonPill(final float[] model, final float[] projection, final float[] lightPosition, final float x, final float press) {
        // A press sinks the pill by up to 0.009 along z; the scale is non-uniform, which
        // drawMesh's normal matrix accounts for.
        drawMesh(this, "Btn_Pill", MatrixMath.chain(model, MatrixMath.translation(x, 0.182f, -0.0016f - press * 0.009f), MatrixMath.rotationX(1.5707964f), MatrixMath.scaling(0.0777f, 0.062f, 0.0556f)), projection, lightPosition, null, null, null, false, 496);
    }

    // Draws a frame. The housing is baked (with its shadows and glow) only when the size, skin or caller asks for it;
    // the moving parts are then drawn over the baked image, inside rect if one is given.
    public final void render(final ShellState shellState, final RectF rect, final boolean forceBake) throws IOException {
        final float[] d = shellState.projection;
        final float s = shellState.glow;
        final SkinFiles f = shellState.skin;
        final int b2 = shellState.height;
        final int a = shellState.width;
        final int width = this.width;
        final int[] colorTextures = this.colorTextures;
        // A size change replaces every offscreen buffer and forces a bake.
        if (a != width || b2 != this.height) {
            if (this.workFramebuffer != 0) {
                // Old objects are deleted only if some were allocated.
                GLES20.glDeleteFramebuffers(3, new int[] { this.workFramebuffer, this.bakeFramebuffer, this.presentFramebuffer }, 0);
                GLES20.glDeleteRenderbuffers(2, this.renderbuffers, 0);
                GLES20.glDeleteTextures(3, colorTextures, 0);
                this.workFramebuffer = 0;
                this.bakeFramebuffer = 0;
                this.presentFramebuffer = 0;
            }
            this.width = a;
            this.height = b2;
            final int[] array = { 0 };
            GLES20.glGetIntegerv(36183, array, 0);
            // At most 4 samples, fewer if GL_MAX_SAMPLES is lower.
            final int min = Math.min(4, array[0]);
            GLES20.glGenRenderbuffers(2, this.renderbuffers, 0);
            GLES20.glBindRenderbuffer(36161, this.renderbuffers[0]);
            // Multisampled RGBA8 colour and 24-bit depth for the work framebuffer.
            GLES30.glRenderbufferStorageMultisample(36161, min, 32856, a, b2);
            GLES20.glBindRenderbuffer(36161, this.renderbuffers[1]);
            GLES30.glRenderbufferStorageMultisample(36161, min, 33190, a, b2);
            GLES20.glGenTextures(3, colorTextures, 0);
            // Single-sample bake colour, bake depth and present colour, all nearest-filtered for
            // texelFetch.
            allocateTexture(colorTextures[0], 32856, a, b2);
            allocateTexture(colorTextures[1], 33190, a, b2);
            allocateTexture(colorTextures[2], 32856, a, b2);
            final int[] array2 = new int[3];
            GLES20.glGenFramebuffers(3, array2, 0);
            this.workFramebuffer = array2[0];
            this.bakeFramebuffer = array2[1];
            this.presentFramebuffer = array2[2];
            GLES20.glBindFramebuffer(36160, this.workFramebuffer);
            // Work framebuffer: both multisampled renderbuffers; every frame draws here.
            GLES20.glFramebufferRenderbuffer(36160, 36064, 36161, this.renderbuffers[0]);
            GLES20.glFramebufferRenderbuffer(36160, 36096, 36161, this.renderbuffers[1]);
            checkFramebuffer("work");
            GLES20.glBindFramebuffer(36160, this.bakeFramebuffer);
            // Bake framebuffer: textures that hold the housing between frames.
            GLES20.glFramebufferTexture2D(36160, 36064, 3553, colorTextures[0], 0);
            GLES20.glFramebufferTexture2D(36160, 36096, 3553, colorTextures[1], 0);
            checkFramebuffer("bake");
            GLES20.glBindFramebuffer(36160, this.presentFramebuffer);
            // Present framebuffer: colour only; receives the resolved frame.
            GLES20.glFramebufferTexture2D(36160, 36064, 3553, colorTextures[2], 0);
            checkFramebuffer("present");
            GLES20.glBindFramebuffer(36160, 0);
            this.shadowReady = false;
        }
        // A new skin key re-checks every mesh's textures.
        if (!f.key.equals(this.skinKey)) {
            for (final ShellStyle meshData : (List<ShellStyle>) MeshTable.meshes) {
                final String a2 = meshData.name;
                final String h = meshData.textureName;
                File file;
                // A mesh gets the shell kit directory, the buttons kit directory, or none if it is
                // in neither set.
                if (((Set)MapLookup.getValue("shell", SkinPackValidator.kindFiles)).contains(a2)) {
                    file = f.shellDir;
                }
                else if (((Set)MapLookup.getValue("buttons", SkinPackValidator.kindFiles)).contains(a2)) {
                    file = f.buttonsDir;
                }
                else {
                    file = null;
                }
                // Nothing to do when the mesh already wears textures from this directory.
                if (this.appliedKits.containsKey(a2) && ObjectEquals.areEqual(this.appliedKits.get(a2), file)) {
                    continue;
                }
                final ShellMesh shellMesh = this.meshes.get(a2);
                if (shellMesh == null) {
                    continue;
                }
                List images;
                if (file == null) {
                    // No kit: the empty list makes every kit load fail, so the console's textures
                    // are reloaded.
                    images = EmptyList.INSTANCE;
                }
                else {
                    // Gathers this mesh's kit images from every kind's specs.
                    final Iterable iterable = SkinPackValidator.kindSpecs.values();
                    final ArrayList list = new ArrayList<>();
                    for (final Iterable group : (Iterable<Iterable>) iterable) {
                        CollectionHelper.addAllTo(list, group);
                    }
                    final ArrayList list2 = new ArrayList<>();
                    images = list2;
                    for (final Object next2 : list) {
                        if (((KitImage) next2).mesh.equals(a2)) {
                            list2.add(next2);
                        }
                    }
                }
                int baseTexture;
                if (file == null) {
                    baseTexture = 0;
                }
                else {
                    baseTexture = loadKitImage(images, file, this, "base", true);
                }
                // A kit directory whose base image can't be read falls back to the console's own
                // textures and is logged.
                if (file != null && baseTexture == 0) {
                    Log.w("DormeraShell", "kit images for " + a2 + " can't be read; wearing the console's own");
                }
                final boolean b3 = baseTexture != 0;
                // Finish and glow come from the kit only with a kit base; each otherwise falls
                // back to the console's map.
                final int finish = b3 ? loadKitImage(images, file, this, "finish", false) : 0;
                final int ormTexture = finish != 0 ? finish : this.loadTexture(h.concat("_o.webp"), false, this.anisotropicSupported);
                int emissiveTexture;
                if (meshData.emissiveStrength <= 0.0f) {
                    emissiveTexture = this.blackTexture;
                }
                else {
                    final int glow = b3 ? loadKitImage(images, file, this, "glow", true) : 0;
                    emissiveTexture = glow != 0 ? glow : this.loadTexture(h.concat("_e.webp"), true, this.anisotropicSupported);
                }
                // Old textures are collected before reassignment and deleted after it; 0 and the
                // shared black texture are skipped, and the normal texture is never replaced here.
                final int[] c = { shellMesh.baseTexture, shellMesh.ormTexture, shellMesh.emissiveTexture };
                final ArrayList<Integer> list3 = new ArrayList<Integer>();
                for (int i2 = 0; i2 < 3; ++i2) {
                    final int n5 = c[i2];
                    if (n5 != this.blackTexture && n5 != 0) {
                        list3.add(n5);
                    }
                }
                final int[] k = CollectionUtils.toIntArray(list3);
                shellMesh.baseTexture = b3 ? baseTexture : this.loadTexture(h.concat("_b.webp"), true, this.anisotropicSupported);
                shellMesh.ormTexture = ormTexture;
                shellMesh.emissiveTexture = emissiveTexture;
                shellMesh.kitApplied = b3;
                GLES20.glDeleteTextures(k.length, k, 0);
                // Recorded even when the kit failed, so the same directory is not tried again
                // until the mesh's directory changes.
                this.appliedKits.put(a2, file);
            }
            this.skinKey = f.key;
            // New textures change the baked housing, so the next part of this call bakes.
            this.shadowReady = false;
        }
        this.glowLevel = s;
        this.powerLevel = shellState.powerLight;
        this.dim = shellState.dim;
        final float[] c2 = shellState.model;
        // The controller light rings are rebuilt every frame from the current model matrix.
        final IntHolder where = new IntHolder();
        final float[] array3 = { -0.217f, 0.212f };
        for (int j = 0; j < 2; ++j) {
            // One ring around each stick, at y 0.395.
            addRing(c2, this, where, array3[j], 0.395f, 0.01f, 0.102f, 2.2f, 0.016f, 0.16f, 0.018f);
        }
        // One ring around the D-pad.
        addRing(c2, this, where, -0.222f, 0.706f, 0.004f, 0.136f, 2.4f, 0.014f, 0.3f, 0.03f);
        for (final PartSpec partSpec : (List<PartSpec>) PartLayout.parts) {
            // One small ring under each face button.
            addRing(c2, this, where, partSpec.x, partSpec.y, 0.033f, 0.056f, 0.6f, 0.008f, 0.07f, 0.012f);
        }
        this.ringCount = where.count;
        final float n16 = c2[8];
        final float n17 = c2[9];
        final float n18 = c2[10];
        // Length of the model matrix's third column, its z axis in view space; a zero length is
        // replaced by 1 to avoid dividing by zero.
        final float value = (float)Math.sqrt(n18 * n18 + (n17 * n17 + n16 * n16));
        final float n19 = (value > 0.0f) ? value : 1.0f;
        this.ringAxis[0] = n16 / n19;
        this.ringAxis[1] = n17 / n19;
        this.ringAxis[2] = n18 / n19;
        int b4;
        // A bake happens when the caller asks for one (forceBake) or when the size or skin has changed
        // since the last bake.
        if (!forceBake && this.shadowReady) {
            b4 = 0;
        }
        else {
            b4 = 1;
        }
        final int[] shadowTextures = this.shadowTextures;
        if (b4 != 0) {
            // Scissor off, so the clears below cover the whole buffer.
            GLES20.glDisable(3089);
            this.logStage("");
            final float[] lightPosition = this.lightPosition(shellState);
            final float[] c3 = shellState.model;
            // The shadow light sits closer than the shading light: z +1.6 here against +2.3 in
            // lightPosition.
            lightPosition[2] = c3[14] + 1.6f;
            final float n20 = shellState.extension + 1.903f;
            // Corners of the console's bounding box, which the shadow map has to cover
            final ArrayList<float[]> list4 = new ArrayList<float[]>(8);
            // Box around the case: x ±0.48, y from −0.02 to the stretched height plus 0.02, z from
            // −0.06 to 0.14.
            final float[] array4 = { -0.48000002f, 0.48000002f };
            for (int k2 = 0; k2 < 2; ++k2) {
                final float n21 = array4[k2];
                final float[] array5 = { -0.02f, n20 + 0.02f };
                for (int l = 0; l < 2; ++l) {
                    final float n22 = array5[l];
                    final float[] array6 = { -0.06f, 0.14f };
                    for (int n23 = 0; n23 < 2; ++n23) {
                        list4.add(MatrixMath.transformPoint(c3, n21, n22, array6[n23]));
                    }
                }
            }
            final float[] array7 = new float[3];
            for (final float[] array8 : list4) {
                for (int n24 = 0; n24 < 3; ++n24) {
                    // Average of the eight corners, the box centre the light looks at.
                    array7[n24] = array8[n24] / list4.size() + array7[n24];
                }
            }
            // Light's view matrix, looking from the light at the box's centre
            final float n25 = array7[0] - lightPosition[0];
            final float n26 = array7[1] - lightPosition[1];
            final float n27 = array7[2] - lightPosition[2];
            final float n28 = (float)Math.sqrt(n27 * n27 + (n26 * n26 + n25 * n25));
            final float n29 = n25 / n28;
            final float n30 = n26 / n28;
            final float n31 = n27 / n28;
            // Look-at with world up (0, 1, 0): side = forward × up normalized, then up' = side ×
            // forward.
            final float n32 = -n31;
            final float n33 = (float)Math.sqrt(n29 * n29 + n32 * n32);
            final float n34 = n32 / n33;
            final float n35 = n29 / n33;
            final float n36 = n31 * 0.0f - n35 * n30;
            final float n37 = n35 * n29 - n34 * n31;
            final float n38 = n34 * n30 - n29 * 0.0f;
            final float n39 = lightPosition[0];
            final float n40 = lightPosition[1];
            final float n41 = lightPosition[2];
            // Column-major view matrix with rows side, up' and −forward, and the light position
            // moved to the origin.
            final float[] x = {
                        n34, n36, -n29, 0.0f, 0.0f, n37, -n30, 0.0f, n35, n38, n32, 0.0f, -(n35 * n41 + (n40 * 0.0f + n34 * n39)), -(n38 * n41 + (n37 * n40 + n36 * n39)), n31 * n41 + (n30 * n40 + n29 * n39), 1.0f
            };
            final Iterator<float[]> iterator6 = list4.iterator();
            float n42 = Float.MAX_VALUE;
            float max = 0.0f;
            float max2 = 0.0f;
            float max3 = 0.0f;
            while (iterator6.hasNext()) {
                final float[] corner = iterator6.next();
                final float[] y = MatrixMath.transformPoint(x, corner[0], corner[1], corner[2]);
                // Distance in front of the light; the x and y ratios are the tangents each corner
                // needs.
                final float n43 = -y[2];
                max2 = Math.max(max2, Math.abs(y[0]) / n43);
                max = Math.max(max, Math.abs(y[1]) / n43);
                n42 = Math.min(n42, n43);
                max3 = Math.max(max3, n43);
            }
            // Near plane 10% before the closest corner and far plane 10% past the farthest.
            final float n44 = n42 * 0.9f;
            final float n45 = max3 * 1.1f;
            // Perspective projection fitted to the box with a 4% margin; e.g. a widest x tangent
            // of 0.5 gives an x scale of 1/0.52 ≈ 1.92, mapping that corner to x ≈ 0.96.
            final float lightViewProjection[] = MatrixMath.multiply(new float[] { 1.0f / (max2 * 1.04f), 0.0f, 0.0f, 0.0f, 0.0f, 1.0f / (max * 1.04f), 0.0f, 0.0f, 0.0f, 0.0f, (n45 + n44) / (n44 - n45), -1.0f, 0.0f, 0.0f, n45 * 2.0f * n44 / (n44 - n45), 0.0f }, x);
            // The bias maps the light's clip space into 0..1 texture coordinates and depth.
            this.lightMatrix = MatrixMath.multiply(ShellRenderer.biasMatrix, lightViewProjection);
            GLES20.glUseProgram(this.shellProgram);
            // The shell program is made current so uLS can be set; the shadow program is then used
            // for the depth passes.
            GLES20.glUniformMatrix4fv(this.uniformLocation("uLS"), 1, false, this.lightMatrix, 0);
            this.shadowPass = true;
            GLES20.glUseProgram(this.shadowProgram);
            GLES20.glViewport(0, 0, 1024, 1024);
            GLES20.glEnable(2929);
            GLES20.glDepthFunc(513);
            GLES20.glDepthMask(true);
            // Polygon offset (factor 2, units 4) pushes shadow-map depths back to keep surfaces
            // from shadowing themselves.
            GLES20.glEnable(32823);
            GLES20.glPolygonOffset(2.0f, 4.0f);
            // The parts at rest, for the shadows they cast on the housing
            final float[] array9 = new float[shellState.presses.length];
            final ShellState shellState2 = new ShellState(shellState.width, shellState.height, shellState.model, shellState.projection, shellState.extension, shellState.skin, shellState.display, array9, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, shellState.openingX, shellState.openingY, shellState.tiltX, shellState.tiltY, 0.0f, 0.0f, 1.0f);
            // Map 0 gets the housing alone, map 1 the housing plus the parts at rest.
            for (int l2 = 0; l2 < 2; ++l2) {
                GLES20.glBindFramebuffer(36160, this.shadowFramebuffers[l2]);
                GLES20.glClear(256);
                this.drawHousing(shellState, lightViewProjection);
                if (l2 == 1) {
                    this.drawParts(shellState2, new ConstPartVisibility((byte)7), lightViewProjection);
                }
            }
            GLES20.glDisable(32823);
            this.shadowPass = false;
            this.logStage("shadows");
            // Lit housing into the multisampled work buffer.
            GLES20.glBindFramebuffer(36160, this.workFramebuffer);
            GLES20.glViewport(0, 0, this.width, this.height);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(16640);
            GLES20.glEnable(2929);
            GLES20.glDepthFunc(513);
            GLES20.glUseProgram(this.shellProgram);
            // The housing samples map 1, so the parts cast shadows onto it.
            bindTexture(4, shadowTextures[1]);
            this.drawHousing(shellState, d);
            // Glow is baked only when the glow level is above 0.
            if (!(s <= 0.0f)) {
                // Projection × model, so addGlowSource gets clip coordinates.
                final float[] x2 = MatrixMath.multiply(d, c3);
                final IntHolder where2 = new IntHolder();
                final float[] array10 = { -0.217f, 0.212f };
                for (int n46 = 0; n46 < 2; ++n46) {
                    addGlowSource(where2, x2, this, shellState, array10[n46], 0.395f, 0.108f, 0.01f, 0.32f);
                }
                addGlowSource(where2, x2, this, shellState, -0.222f, 0.706f, 0.139f, 0.008f, 0.3f);
                for (final PartSpec partSpec2 : (List<PartSpec>) PartLayout.parts) {
                    final float partScale = partSpec2.scale;
                    addGlowSource(where2, x2, this, shellState, partSpec2.x, partSpec2.y, partScale * 0.72f, partScale * 0.1f, 0.26f);
                }
                // Full-screen glow with no depth test or writes; colour blends as a screen (ONE,
                // ONE_MINUS_SRC_COLOR), alpha as over (ONE, ONE_MINUS_SRC_ALPHA).
                GLES20.glDisable(2929);
                GLES20.glDepthMask(false);
                GLES20.glEnable(3042);
                GLES20.glBlendFuncSeparate(1, 769, 1, 771);
                GLES20.glUseProgram(this.glowProgram);
                GLES20.glUniform4fv(((Number) MapLookup.getValue("uR", this.glowUniforms)).intValue(), where2.count, this.glowRects, 0);
                GLES20.glUniform1fv(((Number) MapLookup.getValue("uA", this.glowUniforms)).intValue(), where2.count, this.glowStrengths, 0);
                GLES20.glUniform1i(((Number) MapLookup.getValue("uN", this.glowUniforms)).intValue(), where2.count);
                GLES20.glUniform3fv(((Number) MapLookup.getValue("uC", this.glowUniforms)).intValue(), 1, ShellRenderer.glowColor, 0);
                GLES30.glBindVertexArray(0);
                GLES20.glDrawArrays(4, 0, 3);
                GLES20.glDisable(3042);
                GLES20.glDepthMask(true);
                GLES20.glEnable(2929);
                GLES20.glUseProgram(this.shellProgram);
            }
            this.logStage("body colour");
            // Resolves the multisampled colour into the bake colour texture.
            GLES20.glBindFramebuffer(36008, this.workFramebuffer);
            GLES20.glBindFramebuffer(36009, this.bakeFramebuffer);
            final int width2 = this.width;
            final int height = this.height;
            GLES30.glBlitFramebuffer(0, 0, width2, height, 0, 0, width2, height, 16384, 9728);
            // Baked depth is drawn afresh: the housing again through the depth program, with
            // colour writes off so the resolved colour stays.
            GLES20.glBindFramebuffer(36160, this.bakeFramebuffer);
            GLES20.glColorMask(false, false, false, false);
            GLES20.glClear(256);
            GLES20.glEnable(2929);
            GLES20.glUseProgram(this.shadowProgram);
            this.shadowPass = true;
            this.drawHousing(shellState, d);
            this.shadowPass = false;
            GLES20.glColorMask(true, true, true, true);
            this.logStage("body depth");
            this.shadowReady = true;
            // Find the see-through opening around the probe point: the transparent run along its row and column
            final float o = shellState.openingX;
            final float p2 = shellState.openingY;
            // The probe point is rounded and limited to the last row and column.
            final int n47 = NumberMath.atMost(PixelMath.roundToInt(o), this.width - 1);
            final int n48 = NumberMath.atMost(PixelMath.roundToInt(p2), this.height - 1);
            GLES20.glBindFramebuffer(36008, this.bakeFramebuffer);
            final ByteBuffer order = ByteBuffer.allocateDirect(this.width * 4).order(ByteOrder.nativeOrder());
            // GL rows count from the bottom, so screen row y is row height − 1 − y.
            GLES20.glReadPixels(0, this.height - 1 - n48, this.width, 1, 6408, 5121, order);
            final ByteBuffer order2 = ByteBuffer.allocateDirect(this.height * 4).order(ByteOrder.nativeOrder());
            // The column is read bottom to top, so screen y sits at element height − 1 − y.
            GLES20.glReadPixels(n47, 0, 1, this.height, 6408, 5121, order2);
            GLES20.glBindFramebuffer(36160, 0);
            // Alpha below 250 counts as see-through; an opaque probe pixel leaves no opening.
            if ((order.get(n47 * 4 + 3) & 0xFF) < 250) {
                int n49 = n47;
                // Walks left, then right, while the neighbour is also see-through.
                while (n49 > 0 && (order.get((n49 - 1) * 4 + 3) & 0xFF) < 250) {
                    --n49;
                }
                int m = n47;
                while (m < this.width - 1 && (order.get((m + 1) * 4 + 3) & 0xFF) < 250) {
                    ++m;
                }
                int n50 = n48;
                // Walks up, then down, in screen rows, through the reversed column.
                while (n50 > 0 && (order2.get((this.height - 1 - (n50 - 1)) * 4 + 3) & 0xFF) < 250) {
                    --n50;
                }
                int n51 = n48;
                while (n51 < this.height - 1 && (order2.get((this.height - 1 - (n51 + 1)) * 4 + 3) & 0xFF) < 250) {
                    ++n51;
                }
                // Right and bottom are exclusive; e.g. a run from 100 to 979 gives left 100 and
                // right 980.
                openingRect = new RectF((float)n49, (float)n50, (float)(m + 1), (float)(n51 + 1));
            }
            else {
                openingRect = null;
            }
            this.logStage("opening");
        }
        final boolean b5;
        // Everything is redrawn after a bake or when no rect is given; otherwise only inside rect.
        if (b4 == 0 && rect != null) {
            b5 = false;
        }
        else {
            b5 = true;
        }
        int[] clip = null;
        if (!b5) {
            // Converts rect to a GL scissor box from the bottom left; e.g. height 2000, top 300.5
            // and bottom 700.2 give y from 2000 − 701 = 1299 to 2000 − 300 = 1700.
            final int k3 = NumberMath.atMost((int) (float) Math.floor(rect.left), this.width);
            final int k4 = NumberMath.atMost((int) (float) Math.ceil(rect.right), this.width);
            final int n52 = this.height - NumberMath.atMost((int) (float) Math.ceil(rect.bottom), this.height);
            final int n53 = this.height - NumberMath.atMost((int) (float) Math.floor(rect.top), this.height);
            // An empty box skips drawing, so the present texture keeps the last frame.
            if (k4 > k3 && n53 > n52) {
                clip = new int[] { k3, n52, k4, n53 };
            }
        }
        if (b5 || clip != null) {
            GLES20.glBindFramebuffer(36160, this.workFramebuffer);
            GLES20.glViewport(0, 0, this.width, this.height);
            if (clip == null) {
                GLES20.glDisable(3089);
            }
            else {
                GLES20.glEnable(3089);
                GLES20.glScissor(clip[0], clip[1], clip[2] - clip[0], clip[3] - clip[1]);
            }
            GLES20.glDisable(3042);
            GLES20.glEnable(2929);
            GLES20.glDepthMask(true);
            final int[] i3 = ShellRenderer.colorAttachments;
            if (b4 == 0) {
                // Restore the baked housing, colour and depth, before drawing the parts over it
                GLES30.glInvalidateFramebuffer(36160, 2, i3, 0);
                // GL_ALWAYS lets the full-screen triangle write every pixel's baked colour and
                // depth.
                GLES20.glDepthFunc(519);
                GLES20.glUseProgram(this.compositeProgram);
                bindTexture(0, colorTextures[0]);
                bindTexture(1, colorTextures[1]);
                GLES30.glBindVertexArray(0);
                GLES20.glDrawArrays(4, 0, 3);
            }
            GLES20.glDepthFunc(513);
            GLES20.glUseProgram(this.shellProgram);
            // Parts sample map 0, which holds only the housing, so parts are not shadowed by each
            // other.
            bindTexture(4, shadowTextures[0]);
            this.drawParts(shellState, new RectPartVisibility(shellState, rect, b5), d);
            // Only the scissored region is resolved; the rest of the present texture keeps earlier
            // pixels.
            final int n54 = (clip != null) ? clip[0] : 0;
            final int n55 = (clip != null) ? clip[1] : 0;
            final int n56 = (clip != null) ? clip[2] : this.width;
            final int n57 = (clip != null) ? clip[3] : this.height;
            GLES20.glBindFramebuffer(36008, this.workFramebuffer);
            GLES20.glBindFramebuffer(36009, this.presentFramebuffer);
            GLES30.glBlitFramebuffer(n54, n55, n56, n57, n54, n55, n56, n57, 16384, 9728);
            // The work buffer is no longer needed after the resolve.
            GLES30.glInvalidateFramebuffer(36008, 2, i3, 0);
        }
        // The present texture is drawn to the default framebuffer on every call, even when nothing
        // was redrawn.
        GLES20.glBindFramebuffer(36160, 0);
        GLES20.glViewport(0, 0, this.width, this.height);
        GLES20.glDisable(3089);
        GLES20.glDisable(2929);
        GLES20.glUseProgram(this.blitProgram);
        bindTexture(0, colorTextures[2]);
        GLES30.glBindVertexArray(0);
        GLES20.glDrawArrays(4, 0, 3);
        GLES20.glDisable(3089);
    }

    // Draws a stick's base, then its cap tilted by the stick's position.
    public final void drawStick(final float[] model, final float[] projection, final float[] lightPosition, final float x, final float stickX, final float stickY) {
        // Distances below 1e-4 count as centred, which also avoids dividing by zero below.
        final float hypot = (float)Math.hypot(stickX, stickY);
        float[] s;
        if (hypot > 1.0E-4f) {
            final float n4 = stickY / hypot;
            final float n5 = stickX / hypot;
            // Tilt angle is half the stick distance, capped: distance 1 gives 0.5 rad, 2 or more
            // gives 0.65 rad.
            final double n6 = Math.min(hypot, 1.3f) * 0.5f;
            final float n7 = (float)Math.cos(n6);
            final float n8 = (float)Math.sin(n6);
            final float n9 = 1.0f - n7;
            // Axis-angle rotation about (stickY, stickX, 0) / distance; e.g. stick fully right (1,
            // 0) tilts 0.5 rad about the y axis.
            s = new float[] { n9 * n4 * n4 + n7, n9 * n4 * n5 + n8 * 0.0f, n9 * n4 * 0.0f - n8 * n5, 0.0f, n9 * n4 * n5 - n8 * 0.0f, n9 * n5 * n5 + n7, n9 * n5 * 0.0f + n8 * n4, 0.0f, n9 * n4 * 0.0f + n8 * n5, n9 * n5 * 0.0f - n8 * n4, n9 * 0.0f * 0.0f + n7, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f };
        }
        else {
            s = MatrixMath.identity();
        }
        // The base is placed at the stick's x and never tilts.
        final float[] baseModel = MatrixMath.chain(model, MatrixMath.translation(x, 0.395f, -0.1205f), MatrixMath.rotationX(1.5707964f), MatrixMath.scaling(0.1638f, 0.1638f, 0.1638f));
        // The same Stick mesh is drawn twice, split at mesh y 0.8: this draw keeps y up to 0.8,
        // the next keeps y from 0.8.
        final float[] array4 = { -9.0f, 0.8f };
        drawMesh(this, "Stick", baseModel, projection, lightPosition, array4, null, null, false, 480);
        // The cap is moved to its pivot, tilted by s, then moved back down, so it turns about that
        // pivot; flags 480 = 0x1E0 keep the clip and use the other defaults.
        final float[] capModel = MatrixMath.chain(model, MatrixMath.translation(x, 0.395f, -0.015667997f), s, MatrixMath.translation(0.0f, 0.0f, -0.104832f), MatrixMath.rotationX(1.5707964f), MatrixMath.scaling(0.1638f, 0.1638f, 0.1638f));
        final float[] array6 = { 0.8f, 9.0f };
        drawMesh(this, "Stick", capModel, projection, lightPosition, array6, null, null, false, 480);
    }

    public final void logStage(final String stage) {
        if (!this.profiling) {
            return;
        }
        // glFinish waits for queued GPU work, so each time includes the GPU's share.
        GLES20.glFinish();
        final long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        // An empty stage name only resets the timer.
        if (stage.length() > 0) {
            Log.d("DormeraShell", String.format("stage " + stage + " %.1f ms", Arrays.copyOf(new Object[] { (elapsedRealtimeNanos - this.lastStageTime) / 1000000.0 }, 1)));
        }
        this.lastStageTime = elapsedRealtimeNanos;
    }

    public final int loadTexture(final String name, final boolean srgb, final boolean anisotropic) throws IOException {
        // Console textures live under hardware/ in the assets.
        final String r1 = "hardware/".concat(name);
        final InputStream open = this.assets.open(r1);
        final Bitmap decodeStream;
        try {
            final BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
            bitmapFactoryOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmapFactoryOptions.inPremultiplied = false;
            bitmapFactoryOptions.inScaled = false;
            decodeStream = BitmapFactory.decodeStream(open, null, bitmapFactoryOptions);
        }
        catch (final Throwable t) {
            try {
                throw t;
            }
            finally {
                Closeables.closeFinally(open, t);
            }
        }
        Closeables.closeFinally(open, null);
        // A missing or undecodable asset throws instead of returning 0, unlike loadKitImage.
        if (decodeStream == null) {
            throw new IllegalStateException("Could not decode ".concat(name).toString());
        }
        return uploadBitmap(decodeStream, srgb, anisotropic);
    }

    public final int uniformLocation(final String name) {
        return ((Number) MapLookup.getValue(name, this.shellUniforms)).intValue();
    }

    // Uploads the bitmap as a mipmapped texture (sRGB if srgb) and recycles it.
    public static int uploadBitmap(final Bitmap bitmap, final boolean srgb, final boolean anisotropic) {
        // getByteCount covers every row, so the buffer holds the whole bitmap.
        final ByteBuffer byteBuffer = ByteBuffer.allocateDirect(bitmap.getByteCount()).order(ByteOrder.nativeOrder());
        bitmap.copyPixelsToBuffer(byteBuffer);
        ((Buffer) byteBuffer).position(0);
        final int[] array = { 0 };
        GLES20.glGenTextures(1, array, 0);
        GLES20.glBindTexture(3553, array[0]);
        GLES20.glPixelStorei(3317, 1);
        // Bytes are copied as RGBA without premultiplying. The upload is sRGB when srgb is set.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, srgb ? GLES30.GL_SRGB8_ALPHA8 : GLES30.GL_RGBA8, bitmap.getWidth(), bitmap.getHeight(), 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, byteBuffer);
        // Mipmaps with trilinear minifying and linear magnifying.
        GLES20.glGenerateMipmap(3553);
        GLES20.glTexParameteri(3553, 10241, 9987);
        GLES20.glTexParameteri(3553, 10240, 9729);
        if (anisotropic) {
            final float[] array2 = new float[1];
            // Anisotropy limited to 4, or lower if the device's maximum is lower.
            GLES20.glGetFloatv(34047, array2, 0);
            GLES20.glTexParameterf(3553, 34046, Math.min(4.0f, array2[0]));
        }
        // The bitmap is recycled here; callers must not use it afterwards.
        bitmap.recycle();
        return array[0];
    }

    public static void allocateTexture(final int texture, final int format, final int width, final int height) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // Immutable storage with one level; nearest filtering makes it complete without mipmaps
        // and suits texelFetch.
        GLES30.glTexStorage2D(GLES20.GL_TEXTURE_2D, 1, format, width, height);
        GLES20.glTexParameteri(3553, 10241, 9728);
        GLES20.glTexParameteri(3553, 10240, 9728);
    }
}
