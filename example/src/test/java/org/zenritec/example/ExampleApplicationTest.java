package org.zenritec.example;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.zenritec.core.application.AppContext;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ExampleApplicationTest {

    @Autowired
    private AppContext appContext;

    @Test
    void startsWithEveryLibraryOfTheBuild() {
        assertThat(appContext.getMetadata()).containsEntry("name", "example");
    }
}
