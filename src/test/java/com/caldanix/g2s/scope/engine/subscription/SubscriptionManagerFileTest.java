package com.caldanix.g2s.scope.engine.subscription;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caldanix.g2s.smarthost.v1.SmartHostTestServices;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The subscription manager's file in the configured directory.
 */
class SubscriptionManagerFileTest
{
    @Test
    void aFileThatCannotBeReadIsNotOverwrittenAtStart(@TempDir final Path conf) throws Exception
    {
        // a subscription file cut short, as after a crash while it was written
        final Path file = conf.resolve("subscription-manager.xml");
        final String cutShort = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<object class=\"";
        Files.write(file, cutShort.getBytes(StandardCharsets.UTF_8));

        final Runnable restore = SmartHostTestServices.keepProperties("uber.core.config");
        System.setProperty("uber.core.config", conf.toString());
        try
        {
            new SubscriptionManagerImpl();
        }
        finally
        {
            restore.run();
        }

        assertEquals(cutShort, new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
    }
}
