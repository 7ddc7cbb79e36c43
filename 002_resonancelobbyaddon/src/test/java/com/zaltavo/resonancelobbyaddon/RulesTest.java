/*
 * Checks the limits and edge cases the jobs in JobsTest rely on, grouped by the part of the mod
 * that enforces them: claiming and commands, checks the server applies to client requests, corner
 * selection, mob spawning, per-dimension saving, border drawing and gradient text. Like JobsTest,
 * the game tests play typed lines through Game on a fresh world folder and compare what is
 * printed. Several limits are shown from both sides, the first case just past the limit and the
 * last case just inside it. The gradient tests call GradientText directly and read the colours of
 * the components it returns.
 */
package com.zaltavo.resonancelobbyaddon;

import static com.zaltavo.resonancelobbyaddon.Game.P;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import com.zaltavo.resonancelobbyaddon.util.GradientText;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the jobs rest on, grouped by the part that holds them. */
class RulesTest {
    @TempDir
    Path world;

    /**
     * True when at least one printed line contains the fragment anywhere, for checks that care
     * only whether a kind of line appeared.
     */
    private static boolean anyContains(List<String> lines, String part) {
        return lines.stream().anyMatch(l -> l.contains(part));
    }

    @Nested
    class Claiming {
        @Test
        void aSecondClaimChangesNothingAndBroadcastsNothing() throws Exception {
            Game g = Game.steveWithClaimer(world);
            g.run("use", "wait 5");
            // A repeated claim on [0, 0] sends no claim_update; the player gets only a message and
            // a bass note.
            assertEquals(List.of("chat Steve: " + P + "Ce chunk est déjà claim · [0, 0]", "sound Steve: minecraft:block.note_block.bass"),
                    g.run("use"));
            assertEquals(List.of("chat Steve: Déjà claim.", "result 0"), g.run("/resonancelobby claim"));
        }

        @Test
        void theOffHandPasses() throws Exception {
            Game g = Game.steveWithClaimer(world);
            // After swap, neither use prints anything: no claim, message, sound or payload.
            assertEquals(List.of(), g.run("swap", "use", "use 40 64 40"));
        }

        @Test
        void theClaimerWaitsFiveTicksBetweenUses() throws Exception {
            Game g = Game.steveWithClaimer(world);
            g.run("use");
            // Four ticks after the first use the second one does nothing at all.
            assertEquals(List.of(), g.run("wait 4", "use 40 64 40"));
            // One more tick makes five, and the same use now claims [2, 2].
            assertTrue(g.run("wait 1", "use 40 64 40").contains("chat Steve: " + P + "Chunk sécurisé · [2, 2]"));
        }

        @Test
        void commandsNeedAPlayerAndTheirPermission() throws Exception {
            Game g = new Game(world);
            assertEquals(List.of("chat console: A player is required to run this command here", "result 0"),
                    g.run("console /resonancelobby claim"));
            g.run("join Steve 4", "join Alex", "as Alex");
            // The dispatcher skips nodes whose requirement the source fails, so a player without
            // the permission sees an unknown command, not a permission error.
            assertEquals(List.of("chat Alex: Unknown or incomplete command", "result 0"), g.run("/resonancelobby claim"));
            assertEquals(List.of("chat Alex: Unknown or incomplete command", "result 0"), g.run("/resonancelobby give Steve"));
            assertEquals(List.of("chat Steve: No player was found", "result 0"), g.run("as Steve", "/resonancelobby give Bob"));
        }

        @Test
        void aFullInventoryDropsTheClaimerAtTheFeet() throws Exception {
            Game g = new Game(world);
            g.run("join Steve 4", "tp 3.5 64 7.5");
            // 36 claimers fill all 36 main inventory slots, each giving result 1 and adding no
            // entity to the level.
            for (int i = 0; i < 36; i++) g.run("/resonancelobby give");
            assertEquals(List.of(), g.mobs());
            assertEquals(List.of("chat Steve: " + P + "Claimer remis · prêt à délimiter.", "result 1"), g.run("/resonancelobby give"));
            // The 37th claimer is dropped as an item entity at Steve's exact position, and the
            // command still reports result 1.
            assertEquals(List.of("mob minecraft:item 3.5 64.0 7.5"), g.mobs());
        }
    }

    @Nested
    class ServerChecks {
        @Test
        void anUnclaimRequestReachesEightChunksAndNoFurther() throws Exception {
            Game g = Game.steveWithClaimer(world);
            // Claims chunks [8, 0] (block 130) and [9, 0] (block 150), then returns Steve to chunk
            // [0, 0].
            g.run("tp 130 64 0", "use", "tp 150 64 0", "wait 5", "use", "tp 0.5 64 0.5");
            List<String> out = g.run("attack 150 64 0");
            assertTrue(anyContains(out, "unclaim_request"));
            // Chunk [9, 0] lies nine chunks away, so the server ignores the request and prints no
            // chat.
            assertFalse(anyContains(out, "chat"));
            // Chunk [8, 0], eight chunks away, is still within reach and is released.
            assertTrue(g.run("attack 130 64 0").contains("chat Steve: " + P + "Chunk libéré · [8, 0]"));
        }

        @Test
        void anUnclaimRequestWithoutTheClaimerInHandIsDropped() throws Exception {
            Game g = Game.steveWithClaimer(world);
            g.run("use", "slot 5");
            // 0L is chunk [0, 0] as ChunkPos packs it; with slot 5 held, the forged request
            // releases nothing.
            assertFalse(anyContains(g.forge("UnclaimRequestPayload", 0L), "chat"));
            g.run("slot 0");
            assertTrue(g.forge("UnclaimRequestPayload", 0L).contains("chat Steve: " + P + "Chunk libéré · [0, 0]"));
        }

        @Test
        void aRegionCornerMayLieSixtyFourChunksAwayAndNoFurther() throws Exception {
            Game g = Game.steveWithClaimer(world);
            // 1040 >> 4 = 65, so this corner is 65 chunks from Steve's chunk 0: the client still
            // sends region_claim, but the server claims nothing.
            List<String> out = g.run("sneak on", "use 0 64 0", "use 1040 64 0", "sneak off", "use");
            assertTrue(anyContains(out, "region_claim"));
            assertFalse(anyContains(out, "Zone"));
            out = g.run("sneak on", "use 0 64 0", "use 1024 64 0", "sneak off", "use");
            // 1024 >> 4 = 64 is accepted, and chunks 0 to 64 make a zone 65 wide and 1 deep.
            assertTrue(out.contains("chat Steve: " + P + "Zone sécurisée · 65 chunks (65×1)"));
        }

        @Test
        void aRegionHoldsAtMost1024Chunks() throws Exception {
            Game g = Game.steveWithClaimer(world);
            // Corners at 0 and 512 span chunks 0 to 32, 33×33 = 1089 chunks, which is over the
            // limit.
            assertFalse(anyContains(g.run("sneak on", "use 0 64 0", "use 512 64 512", "sneak off", "use"), "Zone"));
            assertTrue(g.run("sneak on", "use 0 64 0", "use 511 64 511", "sneak off", "use")
                    .contains("chat Steve: " + P + "Zone sécurisée · 1024 chunks (32×32)"));
        }
    }

    @Nested
    class Selection {
        @Test
        void aThirdCornerStartsANewSelection() throws Exception {
            Game g = Game.steveWithClaimer(world);
            g.run("sneak on", "use 0 64 0", "use 40 64 40");
            assertTrue(g.run("use 100 64 100").contains("chat Steve: " + P + "Nouvelle sélection · Pos1 définie · [100, 64, 100]"));
            // Blocks 100 and 120 fall in chunks 6 and 7 along x, with z 6 for both, so the zone is
            // 2×1.
            assertTrue(g.run("use 120 64 100").contains("chat Steve: " + P + "Pos2 définie · zone 2×1 chunks prête à claim (clic droit)."));
        }

        @Test
        void aLeftClickWithASelectionOnlyCancelsIt() throws Exception {
            Game g = Game.steveWithClaimer(world);
            g.run("use", "sneak on", "use 40 64 40");
            // Chunk [0, 0] is claimed and under the cursor, yet the left click only cancels the
            // selection and releases nothing.
            assertEquals(List.of("chat Steve: " + P + "Sélection annulée.", "sound Steve: minecraft:ui.button.click"), g.run("attack 0 64 0"));
            // The next corner is Pos1 again, which shows the selection was cleared.
            assertTrue(g.run("use 40 64 40").contains("chat Steve: " + P + "Pos1 définie · [40, 64, 40]"));
            // A plain use afterwards finds [0, 0] still claimed.
            assertTrue(g.run("wait 5", "sneak off", "use").contains("chat Steve: " + P + "Ce chunk est déjà claim · [0, 0]"));
        }
    }

    @Nested
    class Mobs {
        @Test
        void persistentAndNamedHostilesStayAndAnotherModsMonsterIsKeptOut() throws Exception {
            Game g = Game.steveWithClaimer(world);
            g.run("use", "summon zombie 5 64 5 persistent", "summon zombie 6 64 5 named", "spawn shade 5 64 5", "summon shade 5 64 5");
            // Persistent and named zombies stay in the claimed chunk, while the shade, a monster
            // from another mod, is kept out both when it spawns and when it is summoned.
            assertEquals(List.of("mob minecraft:zombie 5.0 64.0 5.0 persistent", "mob minecraft:zombie 6.0 64.0 5.0 named zombie"), g.mobs());
        }

        @Test
        void aSpawnJustWestOfAClaimedChunkIsInTheChunkWestOfIt() throws Exception {
            Game g = Game.steveWithClaimer(world);
            g.run("use", "spawn zombie -0.5 64 5");
            // x = -0.5 lies in block -1 and chunk -1, not chunk 0, so the zombie stays even though
            // chunk [0, 0] is claimed.
            assertEquals(List.of("mob minecraft:zombie -0.5 64.0 5.0"), g.mobs());
        }
    }

    @Nested
    class Worlds {
        @Test
        void claimsInOneDimensionDontApplyInTheOther() throws Exception {
            Game g = Game.steveWithClaimer(world);
            g.run("use", "dim minecraft:the_nether", "spawn zombie 5 64 5");
            // Only overworld chunk [0, 0] is claimed, so a zombie at the same spot in the nether
            // stays.
            assertEquals(List.of("mob minecraft:zombie 5.0 64.0 5.0"), g.mobs());
        }

        @Test
        void aWorldWhoseClaimsWereAllReleasedLoadsEmpty() throws Exception {
            Game g = new Game(world);
            // The claim is saved and then released before the quit, so what is saved on quit
            // decides what loads.
            g.run("join Steve 4", "/resonancelobby claim", "save", "/resonancelobby unclaim");
            g.restart();
            // The 21-byte sync matches a fresh world, so the released claim did not come back.
            assertEquals(List.of("payload Steve: resonancelobbyaddon:claim_sync (21 bytes)"), g.run("join Steve 4"));
        }
    }

    @Nested
    class Borders {
        @Test
        void theFirstFrameDrawsNothing() throws Exception {
            Game g = Game.steveWithClaimer(world);
            g.run("use");
            // The first frame draws no lines, even though a claim is in view.
            assertEquals(List.of("frame 0 lines"), g.run("frames 1"));
        }

        @Test
        void claimedChunksBeyondEightChunksAreNotDrawn() throws Exception {
            Game g = Game.steveWithClaimer(world);
            g.run("tp 100 64 100", "use", "tp 130 64 0", "wait 5", "use", "tp 800000 64 0", "wait 5", "use", "tp 0.5 64 0.5");
            // The frame reaches only as far as chunk [8, 0] (blocks 128 to 144), so the claim at
            // block 800000, chunk [50000, 0], adds nothing.
            assertEquals(List.of("frame 32 lines, x 0..144, z 0..16, alpha 0.95"), g.run("frames 40"));
        }
    }

    @Nested
    class Gradients {
        private int colour(Component c) {
            return c.getStyle().getColor();
        }

        @Test
        void eachCharacterTakesItsColourAlongTheStops() {
            MutableComponent text = GradientText.bold("abcde", 0x000000, 0x808080, 0xFFFFFF);
            assertEquals("abcde", text.getString());
            // Five characters sit at fractions 0, 0.25, 0.5, 0.75 and 1 along the stops; 0.75 is
            // halfway between 0x80 and 0xFF, 191.5, and the test expects 0xC0 (192).
            assertEquals(List.of(0x000000, 0x404040, 0x808080, 0xC0C0C0, 0xFFFFFF), text.getSiblings().stream().map(this::colour).toList());
            assertTrue(text.getSiblings().get(2).getStyle().isBold());
        }

        @Test
        void oneStopColoursTheWholeTextAndNoTextGivesNothing() {
            MutableComponent one = GradientText.of("abc", new int[] {0x123456}, false);
            assertEquals("abc", one.getString());
            // A single stop gives one component with the colour on the component itself and no
            // per-character siblings.
            assertEquals(List.of(), one.getSiblings());
            assertEquals(0x123456, colour(one));
            assertEquals(List.of(), GradientText.of("", 0x000000, 0xFFFFFF).getSiblings());
            // With no stops, even the text "abc" comes back as an empty string.
            assertEquals("", GradientText.of("abc", new int[0], false).getString());
        }
    }
}
