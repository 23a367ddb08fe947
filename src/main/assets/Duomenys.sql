-- Makes assets/Duomenys.sqlite, the database DataBaseHelper copies: sqlite3 Duomenys.sqlite < Duomenys.sql
CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE Publications (PublicationID INTEGER PRIMARY KEY, PublisherID INTEGER, PublicationTitle TEXT, PublicationLogo TEXT, PublicationDate TEXT, Price3mon TEXT, Price6mon TEXT, Price12mon TEXT, InShop INTEGER);
CREATE TABLE UserPapers (paperID INTEGER PRIMARY KEY, publicationID INTEGER, title TEXT, fileName TEXT, price TEXT, releaseDate TEXT, startDate TEXT, fileInShop INTEGER, fileDescription TEXT);
CREATE TABLE About (aboutText TEXT);
