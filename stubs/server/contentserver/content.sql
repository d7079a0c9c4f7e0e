-- Stand-in content server: the sample content database, served inside files.zip in place of the
-- real content server's. ContentServer runs this file into <lang>.lproj/content.sqlite at start.
-- Tables and columns are those the app reads: the ORMLite entities in models/ and the raw SQL in
-- db/DatabaseManager. Z_ENT numbers follow the join table names (element 1, pdi 4, flag 8,
-- macrotipology 9, search word 18, tipology 21).
-- Sample: Taormina (Sicily) and three places nearby, all near 37.852, 15.287.
-- ZMACROTIPOLOGYID: -2 editorial sheets, -1 places, 0 routes (no row here, so not in the guide),
-- 1 sights, 2 food and drink, 3 useful information (holds the tipology with ZTIPOLOGYID 35).

-- getAllMacrotipology reads the first five columns by index: Z_PK, Z_ENT, Z_OPT, ZMACROTIPOLOGYID, ZNAME.
CREATE TABLE ZMACROTIPOLOGY (Z_PK INTEGER PRIMARY KEY, Z_ENT INTEGER, Z_OPT INTEGER, ZMACROTIPOLOGYID INTEGER, ZNAME VARCHAR);
INSERT INTO ZMACROTIPOLOGY VALUES
	(1, 9, 1, -2, 'Discover'),
	(2, 9, 1, -1, 'Places'),
	(3, 9, 1, 1, 'Sights'),
	(4, 9, 1, 2, 'Food and drink'),
	(5, 9, 1, 3, 'Useful information');

CREATE TABLE ZTIPOLOGY (Z_PK INTEGER PRIMARY KEY, Z_ENT INTEGER, Z_OPT INTEGER, ZHIDESECTIONS INTEGER, ZPOSITION INTEGER, ZTIPOLOGYID INTEGER, ZNAME VARCHAR);
INSERT INTO ZTIPOLOGY VALUES
	(1, 21, 1, 0, 1, 101, 'History'),
	(2, 21, 1, 0, 2, 102, 'Food traditions'),
	(3, 21, 1, 0, 1, 1, 'Towns'),
	(4, 21, 1, 0, 2, 2, 'Villages'),
	(5, 21, 1, 0, 1, 11, 'Monuments'),
	(6, 21, 1, 0, 2, 12, 'Churches'),
	(7, 21, 1, 0, 1, 21, 'Restaurants'),
	(8, 21, 1, 0, 2, 22, 'Cafés'),
	(9, 21, 1, 0, 1, 35, 'Tourist offices');

-- Macrotipology Z_PK to tipology Z_PK.
CREATE TABLE Z_9TIPOLOGIES (Z_9MACROTIPOLOGIES INTEGER, Z_21TIPOLOGIES INTEGER, PRIMARY KEY (Z_9MACROTIPOLOGIES, Z_21TIPOLOGIES));
INSERT INTO Z_9TIPOLOGIES VALUES (1, 1), (1, 2), (2, 3), (2, 4), (3, 5), (3, 6), (4, 7), (4, 8), (5, 9);

-- ZTIPOLOGY holds a tipology Z_PK (restaurants).
CREATE TABLE ZPRICERANGE (Z_PK INTEGER PRIMARY KEY, Z_ENT INTEGER, Z_OPT INTEGER, ZPOSITION INTEGER, ZPRICERANGEID INTEGER, ZTIPOLOGY INTEGER, ZALTERNATIVE VARCHAR, ZNAME VARCHAR);
INSERT INTO ZPRICERANGE VALUES
	(1, 13, 1, 1, 1, 7, '€', 'Inexpensive'),
	(2, 13, 1, 2, 2, 7, '€€', 'Moderate'),
	(3, 13, 1, 3, 3, 7, '€€€', 'Expensive');

CREATE TABLE ZPERIOD (Z_PK INTEGER PRIMARY KEY, Z_ENT INTEGER, Z_OPT INTEGER, ZNAME VARCHAR, ZPOSITION INTEGER);
INSERT INTO ZPERIOD VALUES
	(1, 11, 1, 'Greek and Roman', 1),
	(2, 11, 1, 'Middle Ages', 2),
	(3, 11, 1, 'Baroque', 3);

CREATE TABLE ZSTATE (Z_PK INTEGER PRIMARY KEY, Z_ENT INTEGER, Z_OPT INTEGER, ZNUMBEROFPDIS INTEGER, ZNUMBEROFPLACES INTEGER, ZCODE VARCHAR, ZNAME VARCHAR);
INSERT INTO ZSTATE VALUES
	(1, 17, 1, 1, 1, 'CT', 'Catania'),
	(2, 17, 1, 12, 3, 'ME', 'Messina');

CREATE TABLE ZRATING (Z_PK INTEGER PRIMARY KEY, Z_ENT INTEGER, Z_OPT INTEGER, ZRATINGID INTEGER, ZPOSITION INTEGER, ZNAME VARCHAR, ZALTERNATIVE VARCHAR);
INSERT INTO ZRATING VALUES
	(1, 14, 1, 1, 1, 'Good', '*'),
	(2, 14, 1, 2, 2, 'Very good', '**'),
	(3, 14, 1, 3, 3, 'Excellent', '***');

-- Every element: places, points of interest, editorial sheets and their sections, routes.
-- Z_PK comes first (getAllDummyElements(favourites) reads column 0). ZTIPOLOGY, ZPERIOD,
-- ZPRICERANGE, ZRATING and ZSTATE hold Z_PK values; ZPLACE the place's Z_PK; ZSHEET the
-- editorial sheet a section belongs to; ZREALID the id favourites keep.
CREATE TABLE ZBASEELEMENT (Z_PK INTEGER PRIMARY KEY, Z_ENT INTEGER, Z_OPT INTEGER, ZELEMENTID INTEGER, ZREALID INTEGER, ZNAME VARCHAR, ZMACROTIPOLOGYINDEX INTEGER, ZTIPOLOGY INTEGER, ZPERIOD INTEGER, ZPRICERANGE INTEGER, ZRATING INTEGER, ZSTATE INTEGER, ZPLACE INTEGER, ZSHEET INTEGER, ZPOSITION INTEGER, ZTYPE INTEGER, ZSPONSOREDBY INTEGER, ZVALUEFORSPONSOREDBY VARCHAR, ZADVERTISEMENT INTEGER, ZFEATURED INTEGER, ZLATITUDE FLOAT, ZLONGITUDE FLOAT, ZALPHABETICALSECTIONINDEX VARCHAR, ZSYNOPSIS VARCHAR, ZTEXT VARCHAR);
INSERT INTO ZBASEELEMENT (Z_PK, Z_ENT, Z_OPT, ZELEMENTID, ZREALID, ZNAME, ZMACROTIPOLOGYINDEX, ZTIPOLOGY, ZPERIOD, ZPRICERANGE, ZRATING, ZSTATE, ZPLACE, ZSHEET, ZPOSITION, ZSPONSOREDBY, ZADVERTISEMENT, ZFEATURED, ZLATITUDE, ZLONGITUDE, ZALPHABETICALSECTIONINDEX, ZSYNOPSIS, ZTEXT) VALUES
	-- places (-1)
	(1, 1, 1, 1001, 1001, 'Taormina', -1, 3, NULL, NULL, NULL, 2, 1, NULL, 0, 0, 0, 1, 37.8516, 15.2853, 'T', 'The pearl of the Ionian coast', NULL),
	(2, 1, 1, 1002, 1002, 'Giardini Naxos', -1, 3, NULL, NULL, NULL, 2, 2, NULL, 0, 0, 0, 0, 37.8270, 15.2660, 'G', 'Beaches below Taormina', NULL),
	(3, 1, 1, 1003, 1003, 'Castelmola', -1, 4, NULL, NULL, NULL, 2, 3, NULL, 0, 0, 0, 0, 37.8580, 15.2767, 'C', 'A village on the rock above Taormina', NULL),
	(4, 1, 1, 1004, 1004, 'Calatabiano', -1, 4, NULL, NULL, NULL, 1, 4, NULL, 0, 0, 0, 0, 37.8200, 15.2300, 'C', 'A castle over the Alcantara valley', NULL),
	-- sights (1)
	(10, 1, 1, 1010, 1010, 'Teatro Antico', 1, 5, 1, NULL, NULL, 2, 1, NULL, 0, 0, 0, 1, 37.8524, 15.2920, 'T', 'Greek theatre with a view of Etna', NULL),
	(11, 1, 1, 1011, 1011, 'Palazzo Corvaja', 1, 5, 2, NULL, NULL, 2, 1, NULL, 0, 0, 0, 0, 37.8536, 15.2879, 'P', 'Medieval palace', NULL),
	(12, 1, 1, 1012, 1012, 'Duomo di Taormina', 1, 6, 2, NULL, NULL, 2, 1, NULL, 0, 0, 0, 1, 37.8527, 15.2837, 'D', 'The cathedral of San Nicolò', NULL),
	(13, 1, 1, 1013, 1013, 'Chiesa di San Giuseppe', 1, 6, 3, NULL, NULL, 2, 1, NULL, 0, 0, 0, 0, 37.8531, 15.2866, 'C', 'Baroque church on Piazza IX Aprile', NULL),
	(14, 1, 1, 1014, 1014, 'Castello di Castelmola', 1, 5, 2, NULL, NULL, 2, 3, NULL, 0, 0, 0, 0, 37.8595, 15.2772, 'C', 'Ruins of the castle', NULL),
	(15, 1, 1, 1015, 1015, 'Castello di Calatabiano', 1, 5, 2, NULL, NULL, 1, 4, NULL, 0, 0, 0, 0, 37.8197, 15.2262, 'C', 'Arab-Norman castle', NULL),
	-- food and drink (2)
	(20, 1, 1, 1020, 1020, 'Trattoria del Corso', 2, 7, NULL, 2, 2, 2, 1, NULL, 0, 0, 0, 0, 37.8530, 15.2858, 'T', 'Sicilian home cooking', NULL),
	(21, 1, 1, 1021, 1021, 'Ristorante La Terrazza', 2, 7, NULL, 3, 3, 2, 1, NULL, 0, 0, 0, 0, 37.8520, 15.2893, 'R', 'Fish on a terrace over the sea', NULL),
	(22, 1, 1, 1022, 1022, 'Osteria Naxos', 2, 7, NULL, 1, 1, 2, 2, NULL, 0, 0, 0, 0, 37.8275, 15.2685, 'O', 'Simple fish dishes by the beach', NULL),
	(23, 1, 1, 1023, 1023, 'Caffè della Piazza', 2, 8, NULL, NULL, NULL, 2, 1, NULL, 0, 0, 0, 1, 37.8529, 15.2869, 'C', 'Granita and brioche', NULL),
	(24, 1, 1, 1024, 1024, 'Bar del Belvedere', 2, 8, NULL, NULL, NULL, 2, 3, NULL, 0, 0, 0, 0, 37.8583, 15.2764, 'B', 'Almond wine and a view', NULL),
	-- useful information (3), tipology 35
	(30, 1, 1, 1030, 1030, 'Tourist office Taormina', 3, 9, NULL, NULL, NULL, 2, 1, NULL, 0, 0, 0, 0, 37.8536, 15.2880, 'T', 'Maps, timetables and events', NULL),
	(31, 1, 1, 1031, 1031, 'Tourist office Giardini Naxos', 3, 9, NULL, NULL, NULL, 2, 2, NULL, 0, 0, 0, 0, 37.8288, 15.2702, 'T', 'Information by the seafront', NULL),
	-- editorial sheets (-2) and their sections (ZSHEET, no macrotipology)
	(40, 1, 1, 1040, 1040, 'Taormina through the ages', -2, 1, NULL, NULL, NULL, NULL, NULL, NULL, 1, 0, 0, 1, 37.8516, 15.2853, 'T', 'From Tauromenion to the Grand Tour', '<p>Greeks, Romans, Arabs and Normans all left their mark on Taormina.</p>'),
	(41, 1, 1, 1041, 1041, 'The Greek city', NULL, NULL, NULL, NULL, NULL, NULL, NULL, 40, 1, 0, 0, 0, NULL, NULL, NULL, NULL, '<p>Tauromenion was founded in the 4th century BC by settlers from nearby Naxos.</p>'),
	(42, 1, 1, 1042, 1042, 'Normans and Spaniards', NULL, NULL, NULL, NULL, NULL, NULL, NULL, 40, 2, 0, 0, 0, NULL, NULL, NULL, NULL, '<p>The Middle Ages gave the town its palaces and its cathedral.</p>'),
	(43, 1, 1, 1043, 1043, 'The Greek theatre', -2, 1, NULL, NULL, NULL, NULL, NULL, NULL, 2, 0, 0, 0, 37.8524, 15.2920, 'T', 'Why the theatre faces Etna', '<p>The second largest ancient theatre of Sicily.</p>'),
	(44, 1, 1, 1044, 1044, 'Stage and view', NULL, NULL, NULL, NULL, NULL, NULL, NULL, 43, 1, 0, 0, 0, NULL, NULL, NULL, NULL, '<p>The Romans rebuilt the stage; the gap in its wall frames the volcano.</p>'),
	(45, 1, 1, 1045, 1045, 'Granita and brioche', -2, 2, NULL, NULL, NULL, NULL, NULL, NULL, 1, 0, 0, 0, 37.8529, 15.2869, 'G', 'The Sicilian summer breakfast', '<p>Almond, lemon or coffee granita, always with a warm brioche.</p>'),
	(46, 1, 1, 1046, 1046, 'How to eat it', NULL, NULL, NULL, NULL, NULL, NULL, NULL, 45, 1, 0, 0, 0, NULL, NULL, NULL, NULL, '<p>Tear the brioche and dip it in the granita.</p>'),
	-- routes (0), steps in ZROUTESTEP
	(50, 1, 1, 1050, 1050, 'A walk through Taormina', 0, NULL, NULL, NULL, NULL, 2, 1, NULL, 0, 0, 0, 0, 37.8527, 15.2870, 'A', 'From the Greek theatre to the cathedral along Corso Umberto', NULL);

-- One row per point of interest; ZPDI is its element's Z_PK and the entity's id.
CREATE TABLE ZPDIDETAIL (Z_PK INTEGER PRIMARY KEY, Z_ENT INTEGER, Z_OPT INTEGER, ZPDI INTEGER, ZPRODUCTS VARCHAR, ZKITCHENPREVAILING VARCHAR, ZLONGDESCRIPTION VARCHAR, ZVILLAGE VARCHAR, ZADDRESS VARCHAR, ZSUBWAY VARCHAR, ZPHONE VARCHAR, ZMOBILEPHONE VARCHAR, ZOTHERPHONE VARCHAR, ZEMAIL VARCHAR, ZWEB VARCHAR, ZTIMETABLE VARCHAR, ZCLOSINGDAY VARCHAR, ZVISITCONDITIONS VARCHAR, ZCHAIN VARCHAR, ZSEASONAL VARCHAR, ZALLOWEDPETS VARCHAR, ZROOMNUMBERS VARCHAR, ZHOLIDAYCLOSING VARCHAR, ZCLOSETO VARCHAR, ZDATEDESCRIPTION VARCHAR);
INSERT INTO ZPDIDETAIL (Z_PK, Z_ENT, Z_OPT, ZPDI, ZPRODUCTS, ZKITCHENPREVAILING, ZLONGDESCRIPTION, ZVILLAGE, ZADDRESS, ZPHONE, ZEMAIL, ZWEB, ZTIMETABLE, ZCLOSINGDAY, ZVISITCONDITIONS, ZALLOWEDPETS, ZCLOSETO) VALUES
	(1, 4, 1, 10, NULL, NULL, '<p>Built by the Greeks in the 3rd century BC and enlarged by the Romans, the theatre seats about five thousand people and still hosts summer concerts.</p>', NULL, 'Via del Teatro Greco 1', '+39 0942 000001', NULL, 'http://127.0.0.1:8765/catalog.html', '9:00 - 19:00', NULL, 'Ticket required', 'No', 'Corso Umberto'),
	(2, 4, 1, 11, NULL, NULL, '<p>A palace of the 14th and 15th centuries around an older Arab tower; the Sicilian parliament met here in 1410.</p>', NULL, 'Piazza Santa Caterina', '+39 0942 000002', NULL, NULL, '8:30 - 14:00', 'Sunday', NULL, NULL, 'Teatro Antico'),
	(3, 4, 1, 12, NULL, NULL, '<p>The fortress-like cathedral of San Nicolò dates from the 13th century; the fountain in front of it is of 1635.</p>', NULL, 'Piazza Duomo', '+39 0942 000003', NULL, NULL, '8:00 - 20:00', NULL, 'Free entry', NULL, 'Porta Catania'),
	(4, 4, 1, 13, NULL, NULL, '<p>A Baroque church of the late 17th century with a double staircase facing the sea.</p>', NULL, 'Piazza IX Aprile', NULL, NULL, NULL, '9:00 - 18:00', NULL, 'Free entry', NULL, 'Torre dell''Orologio'),
	(5, 4, 1, 14, NULL, NULL, '<p>Only the walls remain of the medieval castle that guarded the way to Taormina.</p>', 'Castelmola', 'Salita Castello', NULL, NULL, NULL, 'Always open', NULL, NULL, 'Yes', 'Piazza Sant''Antonio'),
	(6, 4, 1, 15, NULL, NULL, '<p>An Arab-Norman castle on a hill over the Alcantara valley, reached by a lift from the village.</p>', 'Calatabiano', 'Via Castello', '+39 095 000006', NULL, NULL, '10:00 - 18:00', 'Monday', 'Ticket required', NULL, NULL),
	(7, 4, 1, 20, 'Pasta alla Norma, caponata', 'Sicilian', '<p>A family trattoria on the main street, with the dishes of the Sicilian tradition.</p>', NULL, 'Corso Umberto 100', '+39 0942 000020', 'info@trattoria.example', NULL, '12:00 - 15:00, 19:00 - 23:00', 'Tuesday', NULL, 'Yes', 'Piazza IX Aprile'),
	(8, 4, 1, 21, 'Fish and seafood', 'Seafood', '<p>Raw and grilled fish on a terrace that looks over the bay of Naxos.</p>', NULL, 'Via Bagnoli Croci 10', '+39 0942 000021', 'booking@terrazza.example', 'http://127.0.0.1:8765/catalog.html', '19:30 - 23:30', 'Monday', NULL, 'No', 'Villa Comunale'),
	(9, 4, 1, 22, 'Fried fish, pasta with sardines', 'Seafood', '<p>A simple place on the beach where the boats land their catch.</p>', 'Giardini Naxos', 'Lungomare Schisò 5', '+39 0942 000022', NULL, NULL, '12:00 - 23:00', NULL, NULL, 'Yes', 'Capo Schisò'),
	(10, 4, 1, 23, 'Granita, brioche, cannoli', NULL, '<p>A historic café on the square, known for its almond granita.</p>', NULL, 'Piazza IX Aprile 7', '+39 0942 000023', NULL, NULL, '7:00 - 24:00', NULL, NULL, 'Yes', 'Chiesa di San Giuseppe'),
	(11, 4, 1, 24, 'Almond wine', NULL, '<p>A bar on the highest square of Castelmola, famous for its almond wine.</p>', 'Castelmola', 'Piazza Sant''Antonio 1', '+39 0942 000024', NULL, NULL, '9:00 - 1:00', NULL, NULL, 'Yes', 'Castello di Castelmola'),
	(12, 4, 1, 30, NULL, NULL, '<p>Maps, bus timetables and the programme of events.</p>', NULL, 'Piazza Santa Caterina', '+39 0942 000030', 'info@taormina.example', NULL, '8:30 - 14:00, 15:30 - 19:00', 'Sunday', NULL, NULL, 'Palazzo Corvaja'),
	(13, 4, 1, 31, NULL, NULL, '<p>Information on beaches, boat trips and the archaeological park.</p>', 'Giardini Naxos', 'Via Tysandros 54', '+39 0942 000031', NULL, NULL, '9:00 - 13:00', 'Sunday', NULL, NULL, 'Lungomare');

-- One row per place; ZPLACE is its element's Z_PK and the entity's id.
CREATE TABLE ZPLACEDETAIL (Z_PK INTEGER PRIMARY KEY, Z_ENT INTEGER, Z_OPT INTEGER, ZPLACE INTEGER, ZORIGINALNAME VARCHAR, ZLONGDESCRIPTION VARCHAR);
INSERT INTO ZPLACEDETAIL VALUES
	(1, 5, 1, 1, 'Taormina', '<p>Taormina sits on a terrace of Monte Tauro, between the sea and Etna. Corso Umberto crosses it from Porta Messina to Porta Catania.</p>'),
	(2, 5, 1, 2, 'Giardini-Naxos', '<p>The first Greek colony in Sicily, today a seaside town with a long beach and an archaeological park.</p>'),
	(3, 5, 1, 3, 'Castelmola', '<p>A small village at 529 metres, with the ruins of a castle and a wide view of the coast.</p>'),
	(4, 5, 1, 4, 'Calatabiano', '<p>A farming village at the mouth of the Alcantara, under its restored castle.</p>');

CREATE TABLE ZROUTEDETAIL (Z_PK INTEGER PRIMARY KEY, ZROUTE INTEGER, ZLONGDESCRIPTION VARCHAR);
INSERT INTO ZROUTEDETAIL VALUES
	(1, 50, '<p>About two hours on foot. Start at the Greek theatre, walk up to Palazzo Corvaja, follow Corso Umberto to Piazza IX Aprile and end at the cathedral.</p>');

-- ZROUTE and ZELEMENT hold element Z_PK values; ZPOSITION orders the steps.
CREATE TABLE ZROUTESTEP (Z_PK INTEGER PRIMARY KEY, ZROUTE INTEGER, ZELEMENT INTEGER, ZPOSITION INTEGER);
INSERT INTO ZROUTESTEP VALUES
	(1, 50, 10, 1),
	(2, 50, 11, 2),
	(3, 50, 13, 3),
	(4, 50, 12, 4);

-- ZMEDIATYPE 1 is an image; the files are in <app_customization_name>/media/ under these names,
-- with "<name>@2x.<ext>" (tablet) and "<name>_gallery@2x.<ext>" (photo gallery) beside them.
-- The first photo of an element is the one with the lowest ZPOSITION. ZMEDIATYPE 5 is a booking
-- web site (R.string.media_type_booking_website), its address in ZMEDIANAME.
CREATE TABLE ZMEDIA (Z_PK INTEGER PRIMARY KEY, Z_ENT INTEGER, Z_OPT INTEGER, ZHEIGHT INTEGER, ZMEDIATYPE INTEGER, ZMEDIANAME VARCHAR, ZPOSITION INTEGER, ZWIDTH INTEGER, ZELEMENT INTEGER, ZDIDA VARCHAR, ZADVERTISEMENT INTEGER);
INSERT INTO ZMEDIA VALUES
	(1, 10, 1, 240, 1, 'taormina_1.jpg', 1, 320, 1, 'Corso Umberto', 0),
	(2, 10, 1, 240, 1, 'taormina_2.jpg', 2, 320, 1, 'Isola Bella from above', 0),
	(3, 10, 1, 240, 1, 'giardini_naxos_1.jpg', 1, 320, 2, 'The bay of Naxos', 0),
	(4, 10, 1, 240, 1, 'castelmola_1.jpg', 1, 320, 3, 'Castelmola on its rock', 0),
	(5, 10, 1, 240, 1, 'calatabiano_1.jpg', 1, 320, 4, 'The castle over the village', 0),
	(6, 10, 1, 240, 1, 'teatro_antico_1.jpg', 1, 320, 10, 'The cavea', 0),
	(7, 10, 1, 240, 1, 'teatro_antico_2.jpg', 2, 320, 10, 'Etna behind the stage', 0),
	(8, 10, 1, 240, 1, 'palazzo_corvaja_1.jpg', 1, 320, 11, 'The courtyard', 0),
	(9, 10, 1, 240, 1, 'duomo_1.jpg', 1, 320, 12, 'The facade', 0),
	(10, 10, 1, 240, 1, 'san_giuseppe_1.jpg', 1, 320, 13, 'The staircase', 0),
	(11, 10, 1, 240, 1, 'castello_castelmola_1.jpg', 1, 320, 14, 'The walls', 0),
	(12, 10, 1, 240, 1, 'castello_calatabiano_1.jpg', 1, 320, 15, 'The keep', 0),
	(13, 10, 1, 240, 1, 'trattoria_corso_1.jpg', 1, 320, 20, 'The dining room', 0),
	(14, 10, 1, 240, 1, 'terrazza_1.jpg', 1, 320, 21, 'The terrace', 0),
	(15, 10, 1, 240, 1, 'osteria_naxos_1.jpg', 1, 320, 22, 'Tables on the beach', 0),
	(16, 10, 1, 240, 1, 'caffe_piazza_1.jpg', 1, 320, 23, 'Almond granita', 0),
	(17, 10, 1, 240, 1, 'bar_belvedere_1.jpg', 1, 320, 24, 'The view', 0),
	(18, 10, 1, 240, 1, 'ages_greek_1.jpg', 1, 320, 41, 'Greek walls', 0),
	(19, 10, 1, 240, 1, 'ages_normans_1.jpg', 1, 320, 42, 'A Norman window', 0),
	(20, 10, 1, 240, 1, 'theatre_stage_1.jpg', 1, 320, 44, 'The stage', 0),
	(21, 10, 1, 240, 1, 'granita_1.jpg', 1, 320, 46, 'Granita and brioche', 0),
	(22, 10, 1, 240, 1, 'walk_taormina_1.jpg', 1, 320, 50, 'Corso Umberto', 0),
	(23, 10, 1, 0, 5, 'http://127.0.0.1:8765/catalog.html', 2, 0, 21, 'Book a table', 0);

-- ZWORD is lower case without accents (the search input is slugified the same way).
CREATE TABLE ZSEARCHWORD (Z_PK INTEGER PRIMARY KEY, Z_ENT INTEGER, Z_OPT INTEGER, ZWORD VARCHAR);
INSERT INTO ZSEARCHWORD VALUES
	(1, 18, 1, 'taormina'),
	(2, 18, 1, 'teatro'),
	(3, 18, 1, 'greco'),
	(4, 18, 1, 'duomo'),
	(5, 18, 1, 'chiesa'),
	(6, 18, 1, 'palazzo'),
	(7, 18, 1, 'castello'),
	(8, 18, 1, 'caffe'),
	(9, 18, 1, 'granita'),
	(10, 18, 1, 'ristorante'),
	(11, 18, 1, 'citta'),
	(12, 18, 1, 'passeggiata'),
	(13, 18, 1, 'spiaggia'),
	(14, 18, 1, 'naxos'),
	(15, 18, 1, 'castelmola'),
	(16, 18, 1, 'calatabiano'),
	(17, 18, 1, 'informazioni'),
	(18, 18, 1, 'pesce');

-- Element Z_PK to search word Z_PK.
CREATE TABLE Z_1SEARCHWORDS (Z_1ELEMENTS INTEGER, Z_18SEARCHWORDS INTEGER, PRIMARY KEY (Z_1ELEMENTS, Z_18SEARCHWORDS));
INSERT INTO Z_1SEARCHWORDS VALUES
	(1, 1), (1, 11), (2, 11), (2, 13), (2, 14), (3, 15), (4, 16),
	(10, 1), (10, 2), (10, 3), (11, 1), (11, 6), (12, 1), (12, 4), (12, 5), (13, 5),
	(14, 7), (14, 15), (15, 7), (15, 16),
	(20, 10), (21, 10), (21, 18), (22, 10), (22, 14), (22, 18), (23, 8), (23, 9), (24, 8), (24, 15),
	(30, 1), (30, 17), (31, 14), (31, 17),
	(40, 1), (40, 3), (43, 2), (43, 3), (45, 9),
	(50, 1), (50, 12);

CREATE TABLE ZFLAG (Z_PK INTEGER PRIMARY KEY, Z_ENT INTEGER, Z_OPT INTEGER, ZFLAGID INTEGER, ZNAME VARCHAR, ZPOSITION INTEGER);
INSERT INTO ZFLAG VALUES
	(1, 8, 1, 1, 'Wheelchair access', 1),
	(2, 8, 1, 2, 'Credit cards accepted', 2),
	(3, 8, 1, 3, 'Outdoor tables', 3);

-- Z_4PDIS holds the ZPDI of the point of interest (the entity's id, which ORMLite joins on).
CREATE TABLE Z_8PDIS (Z_4PDIS INTEGER, Z_8FLAGS INTEGER, PRIMARY KEY (Z_4PDIS, Z_8FLAGS));
INSERT INTO Z_8PDIS VALUES (10, 1), (12, 1), (20, 2), (21, 1), (21, 2), (21, 3), (22, 3), (23, 2), (23, 3);
