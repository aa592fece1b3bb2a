// Stand-in for Minecraft: GuiGraphicsExtractor, written from the callers in favoriteitems.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

// Records what is drawn, at screen positions after the pose; nothing is rasterised. Draws whose
// position falls outside the current scissor are not recorded, as they would not be seen.
public class GuiGraphicsExtractor {
    public record Drawn(Kind kind, String what, int x, int y, int width, int height, int color) {
        @Override
        public String toString() {
            return kind.name().toLowerCase() + (what.isEmpty() ? "" : " " + what) + " at " + x + "," + y
                    + (width != 0 || height != 0 ? " size " + width + "x" + height : "")
                    + String.format(" colour #%08X", color);
        }
    }

    public enum Kind { TEXT, FILL, TEXTURE, ITEM, DECORATION }

    private final List<Drawn> drawn = new ArrayList<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private final int width;
    private final int height;

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public List<Drawn> drawn() {
        return Collections.unmodifiableList(drawn);
    }

    public void clear() {
        drawn.clear();
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        int[] box = {at(x1, y1)[0], at(x1, y1)[1], at(x2, y2)[0], at(x2, y2)[1]};
        int[] outer = scissors.peek();
        if (outer != null) {
            box = new int[] {Math.max(box[0], outer[0]), Math.max(box[1], outer[1]),
                    Math.min(box[2], outer[2]), Math.min(box[3], outer[3])};
        }
        scissors.push(box);
    }

    public void disableScissor() {
        // Popping with no scissor pushed does nothing here, where vanilla throws for a scissor
        // stack underflow.
        scissors.poll();
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        text(font, text.text(), x, y, color, shadow);
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        // Text with zero alpha is not drawn.
        if (text == null || text.isEmpty() || (color >>> 24) == 0) return;
        record(Kind.TEXT, text, x, y, font.width(text), font.lineHeight, color);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        record(Kind.FILL, "", Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1), color);
    }

    /**
     * The pipeline, u, v and texture size are ignored; vanilla uses them to pick the region of the
     * texture that is drawn.
     */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v,
                     int width, int height, int textureWidth, int textureHeight, int color) {
        record(Kind.TEXTURE, String.valueOf(texture), x, y, width, height, color);
    }

    public void item(ItemStack stack, int x, int y) {
        if (stack == null || stack.isEmpty()) return;
        record(Kind.ITEM, String.valueOf(stack), x, y, 16, 16, 0xFFFFFFFF);
    }

    /**
     * Only the count is recorded; vanilla also draws the durability bar and the cooldown overlay
     * here.
     */
    public void itemDecorations(Font font, ItemStack stack, int x, int y, String countText) {
        if (stack == null || stack.isEmpty()) return;
        String count = countText != null ? countText : stack.getCount() != 1 ? String.valueOf(stack.getCount()) : null;
        if (count != null) record(Kind.DECORATION, count, x + 17 - font.width(count), y + 9, font.width(count), font.lineHeight, 0xFFFFFFFF);
    }

    private int[] at(float x, float y) {
        Vector2f p = pose.transformPosition(new Vector2f(x, y));
        return new int[] {Math.round(p.x), Math.round(p.y)};
    }

    private void record(Kind kind, String what, int x, int y, int w, int h, int color) {
        if (w < 0 || h < 0) return;
        int[] p = at(x, y);
        int[] box = scissors.peek();
        // A draw is kept or dropped whole by its top-left corner, so a draw that starts inside the
        // scissor keeps its full size; vanilla clips pixel by pixel.
        if (box != null && (p[0] < box[0] || p[1] < box[1] || p[0] >= box[2] || p[1] >= box[3])) return;
        int[] end = at(x + w, y + h);
        drawn.add(new Drawn(kind, what, p[0], p[1], end[0] - p[0], end[1] - p[1], color));
    }
}
