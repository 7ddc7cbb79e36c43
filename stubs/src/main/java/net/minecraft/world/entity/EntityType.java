// Stand-in for Minecraft's EntityType: an entity kind with its id, spawn category and factory.
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    public static final EntityType<Monster> ZOMBIE = new EntityType<>("minecraft:zombie", MobCategory.MONSTER, Monster::new);
    public static final EntityType<Mob> COW = new EntityType<>("minecraft:cow", MobCategory.CREATURE, Mob::new);
    /**
     * Makes a plain Entity, where the game's ITEM makes an ItemEntity.
     */
    public static final EntityType<Entity> ITEM = new EntityType<>("minecraft:item", MobCategory.MISC, Entity::new);
    public static final EntityType<Player> PLAYER = new EntityType<>("minecraft:player", MobCategory.MISC, null);

    private final ResourceLocation id;
    private final MobCategory category;
    private final EntityFactory<T> factory;

    public EntityType(String id, MobCategory category, EntityFactory<T> factory) {
        this.id = ResourceLocation.parse(id);
        this.category = category;
        this.factory = factory;
    }

    public MobCategory getCategory() {
        return category;
    }

    public T create(Level level) {
        // PLAYER's null factory makes this throw, where the game gives null.
        return factory.create(this, level);
    }

    @Override
    public String toString() {
        return id.toString();
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
