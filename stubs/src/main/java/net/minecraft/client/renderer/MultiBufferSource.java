// Stand-in for Minecraft's MultiBufferSource: vertices are collected per render type and, at
// endBatch, kept as drawn (x, y, z, r, g, b, a each) instead of being sent to a screen.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, List<float[]>> building = new HashMap<>();
        private final List<float[]> drawn = new ArrayList<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            List<float[]> vertices = building.computeIfAbsent(type, t -> new ArrayList<>());
            return new VertexConsumer() {
                @Override
                public VertexConsumer addVertex(float x, float y, float z) {
                    vertices.add(new float[] {x, y, z, 1f, 1f, 1f, 1f});
                    return this;
                }

                @Override
                public VertexConsumer setColor(float r, float g, float b, float a) {
                    float[] v = vertices.get(vertices.size() - 1);
                    v[3] = r;
                    v[4] = g;
                    v[5] = b;
                    v[6] = a;
                    return this;
                }

                @Override
                public VertexConsumer setNormal(float x, float y, float z) {
                    // The normal is dropped here; the game stores it with the vertex.
                    return this;
                }
            };
        }

        public void endBatch(RenderType type) {
            List<float[]> vertices = building.remove(type);
            if (vertices != null) drawn.addAll(vertices);
        }

        /** The vertices drawn since the last call, which forgets them. */
        public List<float[]> takeDrawn() {
            List<float[]> out = new ArrayList<>(drawn);
            drawn.clear();
            return out;
        }
    }
}
