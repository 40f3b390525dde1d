// Stand-in for Fabric Loader's launch (Fabric Loader); not the real loader: reads fabric.mod.json, runs the entrypoints,
// starts a one-world server and connects the in-process client as a player.
package net.fabricmc.loader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2378;
import net.minecraft.class_2487;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class StandInLauncher {
    private static final Logger LOGGER = LoggerFactory.getLogger("StandInLauncher");
    private static boolean entrypointsRun;

    public final MinecraftServer server;
    public final class_3222 player;
    public final class_310 client;

    private StandInLauncher(MinecraftServer server, class_3222 player, class_310 client) {
        this.server = server;
        this.player = player;
        this.client = client;
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? args[0] : "store_manager");
    }

    /** Boots the mod as the game would; the entrypoints run once per JVM, the server and connection are new each time. */
    public static synchronized StandInLauncher start(String playerName) throws Exception {
        JsonObject mod;
        try (InputStream in = StandInLauncher.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            if (in == null) throw new IllegalStateException("fabric.mod.json not found on the classpath");
            mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        String modId = mod.get("id").getAsString();
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        boolean first = !entrypointsRun;
        if (first) {
            // The main and client lists are read without a null check, so a fabric.mod.json
            // lacking either one fails here, whereas Fabric Loader treats every entrypoint list as
            // optional.
            for (JsonElement e : entrypoints.getAsJsonArray("main")) ((ModInitializer) instantiate(e)).onInitialize();
        }
        MinecraftServer server = new MinecraftServer(new class_2487());
        // Passes null for the registry access and environment arguments; the real callback
        // receives a CommandRegistryAccess and a RegistrationEnvironment.
        CommandRegistrationCallback.EVENT.invoker().register(server.getCommandDispatcher(), null, null);
        if (first) {
            // Client entrypoints run only after the server exists and its commands are registered,
            // whereas a real client runs them at startup before any server starts.
            for (JsonElement e : entrypoints.getAsJsonArray("client")) ((ClientModInitializer) instantiate(e)).onInitializeClient();
            entrypointsRun = true;
        }
        class_3222 player = server.addPlayer(playerName);
        class_310 client = class_310.method_1551();
        client.connect(player);
        server.tick();

        LOGGER.info("Loaded mod {} {}: {} blocks, {} items, {} block entity types", modId, mod.get("version").getAsString(),
                count(class_7923.field_41175, modId), count(class_7923.field_41178, modId), count(class_7923.field_41181, modId));
        LOGGER.info("Server channels: {}", ServerPlayNetworking.getGlobalReceivers());
        LOGGER.info("Client channels: {}", ClientPlayNetworking.getGlobalReceivers());
        LOGGER.info("Commands: {}", server.getCommandDispatcher().getRootLiterals());
        LOGGER.info("Player {} connected to a server with one world", playerName);
        return new StandInLauncher(server, player, client);
    }

    private static Object instantiate(JsonElement entry) throws Exception {
        // Accepts only plain class-name strings with a no-argument constructor, unlike Fabric
        // Loader, which also takes adapter objects and member references.
        return Class.forName(entry.getAsString()).getDeclaredConstructor().newInstance();
    }

    private static long count(class_2378<?> registry, String modId) {
        return registry.method_10235().stream().filter(id -> id.getNamespace().equals(modId)).count();
    }
}
