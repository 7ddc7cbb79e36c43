/*
 * Checks each thing the mod sets out to do by driving it end to end through Game, as players
 * would. Each test starts a host on its own world folder, types player actions and commands, and
 * compares the lines the host prints: chat, sounds, payloads with their direction and size, the
 * entities in a level and drawn border frames. Most tests begin with Game.steveWithClaimer, so
 * Steve has level 4 and holds a claimer. Block coordinates come back in chat as chunk coordinates,
 * each block coordinate shifted right by four. Two uses of the claimer in a row need "wait 5"
 * between them, the cooldown RulesTest pins down.
 */
package com.zaltavo.resonancelobbyaddon;

import static com.zaltavo.resonancelobbyaddon.Game.P;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test for each job the mod sets out to do, as players reach it. */
class JobsTest {
    /**
     * JUnit hands each test a new empty folder, so no claims or saved data carry over from one
     * test to the next.
     */
    @TempDir
    Path world;

    @Test
    void modLoadsItsItemPayloadsAndSubscribers() throws Exception {
        Game g = new Game(world);
        // A world with no claims sends a 21-byte claim_sync on join; RulesTest expects the same
        // size after every claim has been released.
        assertEquals(List.of("payload Steve: resonancelobbyaddon:claim_sync (21 bytes)"), g.run("join Steve 4"));
        assertTrue(g.run("/resonancelobby give").contains("result 1"));
        // Nothing is claimed here, so the unclaim_request is sent by the client whether or not the
        // targeted chunk is claimed.
        assertTrue(g.run("attack").contains("payload server from Steve: resonancelobbyaddon:unclaim_request (8 bytes)"));
    }

    @Test
    void creativeTabListsTheClaimer() throws Exception {
        // The tab's icon is the claimer, and the claimer is the only item it lists.
        assertEquals(List.of("tab resonancelobbyaddon:main \"Resonance: Atrium\" icon resonancelobbyaddon:chunk_claimer: "
                + "resonancelobbyaddon:chunk_claimer"), new Game(world).run("tab"));
    }

    @Test
    void tooltipGlintAndStackOfOne() throws Exception {
        // The first line lists the item's properties (glint, stack size 1, fire resistant), and
        // the lines after it are the tooltip text shown to players.
        assertEquals(List.of(
                "tooltip Chunk Claimer (resonancelobbyaddon:chunk_claimer, glint, stacks to 1, fire resistant)",
                "tooltip | Clic droit · claim le chunk visé.",
                "tooltip | Clic gauche · libère le chunk visé.",
                "tooltip | Shift + clic droit · définit pos1 puis pos2.",
                "tooltip |   • Clic droit : claim toute la zone sélectionnée.",
                "tooltip |   • Clic gauche : annule la sélection.",
                "tooltip | Empêche le spawn des mobs hostiles (tous mods)."), Game.steveWithClaimer(world).run("tooltip"));
    }

    @Test
    void giveHandsAClaimerToEachTarget() throws Exception {
        Game g = new Game(world);
        g.run("join Steve 4", "join Alex");
        // "@a" reaches both players, so the result is 2, one per player that received a claimer.
        assertEquals(List.of("chat Steve: " + P + "Claimer remis · prêt à délimiter.",
                "chat Alex: " + P + "Claimer remis · prêt à délimiter.", "result 2"), g.run("/resonancelobby give @a"));
        // Alex joined with no level yet can give himself a claimer; RulesTest shows that naming
        // another player needs the permission.
        assertEquals(List.of("chat Alex: " + P + "Claimer remis · prêt à délimiter.", "result 1"),
                g.run("as Alex", "/resonancelobby give"));
    }

    @Test
    void infoShowsFourLines() throws Exception {
        Game g = new Game(world);
        g.run("join Alex");
        assertEquals(List.of("chat Alex: Resonance Lobby Add-on", "chat Alex:   · par nodewright",
                "chat Alex:   · /resonancelobby give", "chat Alex:   · /resonancelobby claim | unclaim", "result 1"),
                g.run("/resonancelobby info"));
    }

    @Test
    void claimAndUnclaimCommandsTakeThePlayersChunk() throws Exception {
        Game g = new Game(world);
        // Block (20, -3) lies in chunk [1, -1]: 20 >> 4 = 1 and -3 >> 4 = -1.
        g.run("join Steve 4", "tp 20 64 -3");
        assertEquals(List.of("payload Steve: resonancelobbyaddon:claim_update (29 bytes)", "chat Steve: Chunk [1, -1] claim.",
                "result 1"), g.run("/resonancelobby claim"));
        assertEquals(List.of("payload Steve: resonancelobbyaddon:claim_update (29 bytes)", "chat Steve: Chunk [1, -1] libéré.",
                "result 1"), g.run("/resonancelobby unclaim"));
        // The chunk is already free, so the second unclaim changes nothing, sends no payload and
        // returns 0.
        assertEquals(List.of("chat Steve: Aucun claim ici.", "result 0"), g.run("/resonancelobby unclaim"));
    }

    @Test
    void rightClickClaimsThePlayersOrTheBlocksChunk() throws Exception {
        Game g = Game.steveWithClaimer(world);
        // A use with no coordinates claims the chunk Steve stands in, [0, 0]; the update payload
        // comes first, then the message and two sounds.
        assertEquals(List.of("payload Steve: resonancelobbyaddon:claim_update (29 bytes)", "chat Steve: " + P + "Chunk sécurisé · [0, 0]",
                "sound Steve: minecraft:block.amethyst_block.chime", "sound Steve: minecraft:block.beacon.power_select"), g.run("use"));
        // The wait covers the five-tick cooldown; -40 >> 4 is -3, not -2, because the shift rounds
        // down.
        assertTrue(g.run("wait 5", "use 40 64 -40").contains("chat Steve: " + P + "Chunk sécurisé · [2, -3]"));
    }

    @Test
    void leftClickReleasesTheChunkFromEitherClient() throws Exception {
        Game g = Game.steveWithClaimer(world);
        // Claims [2, 2] and then Steve's own chunk [0, 0], so both attacks below hit a claimed
        // chunk.
        g.run("use 40 64 40", "wait 5", "use");
        List<String> out = g.run("attack 40 64 40");
        // Steve plays on this machine's client, so his left click reaches the server as an
        // unclaim_request payload.
        assertTrue(out.contains("payload server from Steve: resonancelobbyaddon:unclaim_request (8 bytes)"));
        assertTrue(out.contains("chat Steve: " + P + "Chunk libéré · [2, 2]"));
        g.run("join Alex", "/resonancelobby give Alex", "as Alex");
        out = g.run("attack 0 64 0");
        assertEquals(List.of("chat Alex: " + P + "Chunk libéré · [0, 0]"), out.stream().filter(l -> l.startsWith("chat")).toList());
        // Alex's release shows no payload to the server, so his left click is handled without any
        // client request.
        assertFalse(out.stream().anyMatch(l -> l.startsWith("payload server")));
    }

    @Test
    void regionSelectionClaimsEveryFreeChunk() throws Exception {
        Game g = Game.steveWithClaimer(world);
        // Claiming [0, 0] first leaves the later 3×3 region with one chunk that is already taken.
        g.run("use");
        assertEquals(List.of("sound Steve: minecraft:block.amethyst_block.hit", "chat Steve: " + P + "Pos1 définie · [0, 64, 0]"),
                g.run("sneak on", "use 0 64 0"));
        // Corners at blocks 0 and 40 span chunks 0 to 2 on each axis, so the zone is 3×3.
        assertEquals(List.of("sound Steve: minecraft:block.amethyst_block.chime",
                "chat Steve: " + P + "Pos2 définie · zone 3×3 chunks prête à claim (clic droit)."), g.run("use 40 64 40"));
        List<String> out = g.run("sneak off", "wait 5", "use");
        assertTrue(out.contains("payload server from Steve: resonancelobbyaddon:region_claim (17 bytes)"));
        // Nine chunks minus the one already claimed gives 8 updates, and the message counts 8 as
        // well.
        assertEquals(8, out.stream().filter(l -> l.contains("claim_update")).count());
        assertTrue(out.contains("chat Steve: " + P + "Zone sécurisée · 8 chunks (3×3)"));
    }

    @Test
    void hostileMobsStayOutOfClaimedChunks() throws Exception {
        Game g = Game.steveWithClaimer(world);
        g.run("use", "spawn zombie 5 64 5", "summon zombie 5 64 5", "spawn cow 5 64 5", "spawn zombie 40 64 40");
        // Both zombies in the claimed chunk [0, 0], spawned and summoned, are gone; the cow there
        // and the zombie in the unclaimed chunk [2, 2] remain.
        assertEquals(List.of("mob minecraft:cow 5.0 64.0 5.0", "mob minecraft:zombie 40.0 64.0 40.0"), g.mobs());
    }

    @Test
    void claimsAreSavedPerDimension() throws Exception {
        Game g = Game.steveWithClaimer(world);
        // Claims overworld chunk [0, 0], then nether chunk [1, 0]; block 16 is the first block of
        // chunk 1.
        g.run("use", "dim minecraft:the_nether", "wait 5", "use 16 64 0");
        g.restart();
        // After the restart the join sync is 29 bytes, not the 21 of an empty world, so the saved
        // claims came back.
        assertEquals(List.of("payload Steve: resonancelobbyaddon:claim_sync (29 bytes)"), g.run("join Steve 4"));
        g.run("/resonancelobby give");
        assertTrue(g.run("use").contains("chat Steve: " + P + "Ce chunk est déjà claim · [0, 0]"));
        // Chunk [1, 0] was claimed only in the nether, so in the overworld it is still free.
        assertTrue(g.run("wait 5", "use 16 64 0").contains("chat Steve: " + P + "Chunk sécurisé · [1, 0]"));
        assertTrue(g.run("dim minecraft:the_nether", "wait 5", "use 16 64 0").contains("chat Steve: " + P + "Ce chunk est déjà claim · [1, 0]"));
    }

    @Test
    void clientMirrorFollowsLoginChangesDimensionsAndLogout() throws Exception {
        Game g = Game.steveWithClaimer(world);
        g.run("join Alex");
        List<String> out = g.run("use");
        assertTrue(out.contains("payload Steve: resonancelobbyaddon:claim_update (29 bytes)"));
        // Alex gets the update too, though his side has no mod to read it.
        assertTrue(out.contains("payload Alex: resonancelobbyaddon:claim_update (29 bytes, no mod to read it)"));
        assertEquals(List.of("payload Steve: resonancelobbyaddon:claim_sync (22 bytes)"), g.run("dim minecraft:the_nether"));
        // After the change to the nether the client draws 16 lines within chunk [0, 0].
        assertEquals(List.of("frame 16 lines, x 0..16, z 0..16, alpha 0.95"), g.run("frames 40"));
        assertEquals(List.of("payload Steve: resonancelobbyaddon:claim_sync (29 bytes)"), g.run("respawn"));
        // After the respawn and its 29-byte sync the same area draws 32 lines.
        assertEquals(List.of("frame 32 lines, x 0..16, z 0..16, alpha 0.95"), g.run("frames 40"));
        g.run("sneak on", "use 0 64 0", "leave Steve", "join Steve 4", "/resonancelobby give", "sneak on");
        // Steve set Pos1 before leaving, yet after rejoining the next corner is Pos1 again, so
        // logging out drops the selection.
        assertTrue(g.run("use 40 64 40").contains("chat Steve: " + P + "Pos1 définie · [40, 64, 40]"));
    }

    @Test
    void bordersFadeInWhileTheClaimerIsHeldAndOutAfter() throws Exception {
        Game g = Game.steveWithClaimer(world);
        g.run("use", "sneak on", "use 40 64 40");
        String first = g.run("frames 5").get(0);
        // The alpha is the last word of the frame line; after 5 frames it is still under 0.5, so
        // the borders fade in.
        assertTrue(Float.parseFloat(first.substring(first.lastIndexOf(' ') + 1)) < 0.5f, first);
        assertEquals(List.of("frame 48 lines, x 0..48, z 0..48, alpha 1.00"), g.run("frames 40"));
        // Slot 5 leaves the claimer out of hand, and after 40 frames nothing is drawn.
        assertEquals(List.of("frame 0 lines"), g.run("slot 5", "frames 40"));
    }
}
